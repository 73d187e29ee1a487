package com.dorbevan.tastytown.ui.home.contract

/**
 * 领取结果
 */
data class GiftPackClaimResult(
    val message: String,
    val newButtonState: GiftPackButtonState
)
