/*
 * Result of a daily gift claim; giftCode is private, so it can't be read outside the class but
 * still counts in equals and toString.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState

data class AssociationDailyGiftClaimData(
    val message: String,
    private val giftCode: String,
    val giftName: String,
    val buttonState: GiftPackButtonState,
)
