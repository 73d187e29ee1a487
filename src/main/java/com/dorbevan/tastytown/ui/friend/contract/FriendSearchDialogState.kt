package com.dorbevan.tastytown.ui.friend.contract

/**
 * 搜索好友弹窗草稿状态。
 */
data class FriendSearchDialogState(val draft: FriendSearchFilter)
