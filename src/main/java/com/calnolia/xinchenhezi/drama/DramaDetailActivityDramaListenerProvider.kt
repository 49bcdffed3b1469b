/*
 * Function object that creates a fresh drama listener bound to the given activity on each call.
 */
package com.calnolia.xinchenhezi.drama

class DramaDetailActivityDramaListenerProvider(val activity: DramaDetailActivity) :
    () -> DramaDetailActivityDramaListener {
        override fun invoke(): DramaDetailActivityDramaListener {
            return DramaDetailActivityDramaListener(this)
        }
}
