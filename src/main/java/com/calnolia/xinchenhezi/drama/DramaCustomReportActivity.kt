package com.calnolia.xinchenhezi.drama

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/**
 * The custom report page of a drama, opened from the player with the drama's group id.
 */
class DramaCustomReportActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        // Without the "drama_group_id" extra the id shows as 0.
        text.text = "举报短剧 ${intent.getLongExtra("drama_group_id", 0)}"
        setContentView(text)
    }
}
