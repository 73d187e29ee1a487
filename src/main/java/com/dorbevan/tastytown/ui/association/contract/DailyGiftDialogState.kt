/*
 * Holds what the daily gift dialog shows: the gift's text and icon, its item lines, the button
 * state, the claim flags, a status message and a row for each tier. Every field has a default, so
 * DailyGiftDialogState() gives empty text and lists, a KnowIt button and every flag false.
 */
package com.dorbevan.tastytown.ui.association.contract

import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackItemText

data class DailyGiftDialogState(
    val giftCode: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val desc: String = "",
    val items: List<GiftPackItemText> = emptyList(),
    val buttonState: GiftPackButtonState = GiftPackButtonState.KnowIt,
    val canClaim: Boolean = false,
    val claimedToday: Boolean = false,
    val statusMessage: String = "",
    val tiers: List<DailyGiftTierUi> = emptyList(),
    val claiming: Boolean = false,
)
