/*
 * Bundles a recycle result's message, slot id, consumed item, crystal reward, resulting wallet and
 * refreshed slots.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

/**
 * Both consumed fields are nullable, so a result may name no consumed item.
 */
data class GemRecycleExecuteUi(
    val message: String,
    val slotId: String,
    val consumedGoodsCode: String?,
    val consumedName: String?,
    val crystalReward: Int,
    val wallet: GemResourceWalletUi,
    val recycleSlots: List<GemRecycleDialogSlotUi>
)
