package com.dorbevan.tastytown.ui.friend.contract

/**
 * 搜索好友筛选值，可用于展示查询文本。
 */
data class FriendSearchFilter(
    val keyword: String = "",
    val onlyOpen: Boolean = false,
    val onlyClosed: Boolean = false,
    val onlyCanFlip: Boolean = false
)
