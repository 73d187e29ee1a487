/*
 * Immutable state for a support page, with text fields defaulting to empty strings, two payment
 * cards that each carry their own colour, and reward items starting as an empty list.
 */
package com.dorbevan.tastytown.ui.settings.state

import androidx.compose.ui.graphics.Color

data class SupportTownUiState(
    val title: String = "支持小镇",
    val pageTitle: String = "",
    val pageSubtitle: String = "",
    val developerThanksTitle: String = "",
    val developerThanks: String = "",
    val wechatPayment: SupportPaymentCardUi = SupportPaymentCardUi(Color(0xFF05C160)),
    val alipayPayment: SupportPaymentCardUi = SupportPaymentCardUi(Color(0xFF1678FF)),
    val rewardItems: List<SupportRewardItem> = emptyList(),
    val qqContactValue: String = "",
    val wechatContactValue: String = "",
)
