/*
 * Holds the detail screen state of one owned kitchenware: the item, load and error status, and a
 * flag for an action in progress.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem

/**
 * The three dialog fields default to null; maxSockets starts at 0 and maxSocketCount at 3.
 */
data class MyKitchenwareDetailUiState(
    val kitchenwareId: Long = 0L,
    val item: KitchenwareItem? = null,
    val loading: Boolean = false,
    val error: String? = null,

    val actionLoading: Boolean = false,
    val maxSockets: Int = 0,
    val maxSocketCount: Int = 3,

    val punchDialog: PunchDialogUi? = null,
    val gemSelectDialog: GemSelectDialogUi? = null,
    val decomposeDialog: KitchenwareDecomposeDialogUi? = null
)
