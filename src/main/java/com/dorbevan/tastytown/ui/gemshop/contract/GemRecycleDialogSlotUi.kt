/*
 * Holds one recycle slot's quality, name, image, owned count and crystal reward for display.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRecycleDialogSlotUi(
    val id: String,
    val qualityNo: Int,
    val qualityCode: String,
    val name: String,
    val imageUrl: String,
    val ownedCount: Int,
    val crystalReward: Int
)
