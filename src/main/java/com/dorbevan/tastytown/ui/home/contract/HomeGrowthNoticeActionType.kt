package com.dorbevan.tastytown.ui.home.contract

/**
 * onClickGrowthNoticeAction handles every value, and None does nothing.
 */
enum class HomeGrowthNoticeActionType {
    None,
    OpenStarApply,
    OpenEarningsRecord,
    OpenLevelDetail,
}
