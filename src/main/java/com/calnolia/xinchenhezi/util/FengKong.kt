/*
 * Declares an empty class named FengKong with no members, state or behaviour.
 */
package com.calnolia.xinchenhezi.util

class FengKong
