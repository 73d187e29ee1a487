/*
 * Carries one reward for display, pairing a raw Long quantity with ready-made quantity and
 * validity text.
 */
package com.dorbevan.tastytown.ui.activityreward.contract

/**
 * Grant and validity fields default to null and may be omitted.
 */
data class ActivityRewardItemUi(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val quantityText: String,
    val imageUrl: String,
    val validityText: String,
    val styleCode: String?,
    val grantedQuantity: Long? = null,
    val grantStatus: String? = null,
    val grantMessage: String? = null,
    val validityType: String? = null,
    val effectiveAt: String? = null,
    val expireAt: String? = null,
)
