/*
 * Builds a display line from a friend search filter, or returns null when nothing is set.
 */
package com.dorbevan.tastytown.ui.friend.contract

fun FriendSearchFilter.toQueryText(): String? {
    // A blank keyword trims to empty and counts as unset.
    val kw = keyword.trim()
    val tags = buildList {
        if (onlyOpen) add("营业中")
        if (onlyClosed) add("已打烊")
        if (onlyCanFlip) add("可翻")
    }
    return when {
        kw.isNotEmpty() && tags.isNotEmpty() -> "$kw · ${tags.joinToString(" · ")}"
        kw.isNotEmpty() -> kw
        tags.isNotEmpty() -> tags.joinToString(" · ")
        else -> null
    }
}
