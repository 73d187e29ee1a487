/*
 * Carries one plan's display values: priceAmount is a number and priceText a ready string, and tag
 * and previewText may be null.
 */
package com.dorbevan.tastytown.ui.home.contract

data class VipPlanUi(
    val planCode: String,
    val title: String,
    val iconUrl: String,
    val durationText: String,
    val priceAmount: Long,
    val priceText: String,
    val tag: VipPlanTagUi?,
    val previewText: String?,
    val confirmButtonText: String,
)
