/*
 * Gathers everything the picker view reads into one immutable value: the pick dialog, tabs, items,
 * the selected tab, loading and error, the two dialogs, and the furnace slot data.
 */
package com.dorbevan.tastytown.ui.cupboard.state

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.FriendSwapDialogState
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta

/**
 * No field has a default, so every caller must supply all ten values; furnaceSlots entries may be
 * null, so a slot can exist while empty.
 */
data class CupboardPickerUiState(
    val pick: CupboardPickState?,
    val tabs: List<CupboardTab>,
    val items: List<CupboardItem>,
    val currentTab: CupboardTab,
    val loading: Boolean,
    val error: String?,
    val cupboardItemDetailDialog: CupboardItemDetail?,
    val furnaceSlots: List<PickCandidateMeta?>,
    val furnacePickSlotIndex: Int?,
    val friendSwapDialog: FriendSwapDialogState?,
)
