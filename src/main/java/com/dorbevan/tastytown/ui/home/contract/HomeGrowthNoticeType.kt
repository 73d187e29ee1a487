/*
 * Kinds of growth notice shown on Home, including an Unknown kind.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class HomeGrowthNoticeType {
    Unknown,
    LevelProgress,
    TodayGold,
    StarProgress,
    TodayExp,
}
