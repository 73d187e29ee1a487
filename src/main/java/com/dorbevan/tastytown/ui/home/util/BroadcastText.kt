/*
 * Counts and cuts broadcast text by code point rather than by UTF-16 char, so a surrogate pair
 * such as an emoji counts as one and is never split.
 */
package com.dorbevan.tastytown.ui.home.util

internal object BroadcastText {
    fun length(text: String): Int {
        var index = 0
        var count = 0
        while (index < text.length) {
            index = nextIndex(text, index)
            count += 1
        }
        return count
    }

    fun truncate(text: String): String {
        var index = 0
        var count = 0
        // Stops after 60 code points. For example, 59 letters followed by an emoji keep 61 chars,
        // because both halves of the pair stay together.
        while (index < text.length && count < BROADCAST_MAX_LENGTH) {
            index = nextIndex(text, index)
            count += 1
        }
        return text.substring(0, index)
    }

    /**
     * A lone or reversed surrogate advances by one char and counts on its own.
     */
    private fun nextIndex(text: String, index: Int): Int {
        val first = text[index]
        if (
            first.code in HIGH_SURROGATE_START..HIGH_SURROGATE_END &&
            index + 1 < text.length &&
            text[index + 1].code in LOW_SURROGATE_START..LOW_SURROGATE_END
        ) {
            return index + 2
        }
        return index + 1
    }

    private const val BROADCAST_MAX_LENGTH = 60
    private const val HIGH_SURROGATE_START = 0xD800
    private const val HIGH_SURROGATE_END = 0xDBFF
    private const val LOW_SURROGATE_START = 0xDC00
    private const val LOW_SURROGATE_END = 0xDFFF
}
