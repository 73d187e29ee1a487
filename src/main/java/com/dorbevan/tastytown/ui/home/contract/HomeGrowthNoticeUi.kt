package com.dorbevan.tastytown.ui.home.contract

/**
 * 首页成长提示。
 */
data class HomeGrowthNoticeUi(
    val noticeType: HomeGrowthNoticeType = HomeGrowthNoticeType.Unknown,
    val text: String = "",
    val actionLabel: String = "",
    val actionType: HomeGrowthNoticeActionType = HomeGrowthNoticeActionType.None
)
