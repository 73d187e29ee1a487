/*
 * Wraps the recycle slot list, each entry a GemRecycleDialogSlotUi, as one value.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRecycleListUi(
    val recycleSlots: List<GemRecycleDialogSlotUi>
)
