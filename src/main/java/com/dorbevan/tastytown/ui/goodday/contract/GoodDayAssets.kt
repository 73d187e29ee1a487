/*
 * Icon URLs for card, subject and reward, each empty by default.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayAssets(
    val cardIconUrl: String = "",
    val subjectIconUrl: String = "",
    val rewardIconUrl: String = ""
)
