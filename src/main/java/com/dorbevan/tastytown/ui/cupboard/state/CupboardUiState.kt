package com.dorbevan.tastytown.ui.cupboard.state

import com.dorbevan.tastytown.ui.cupboard.contract.ComposeConfirmDialogState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardActionCosts
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.DecomposeConfirmDialogState

/**
 * 厨柜页状态。
 */
data class CupboardUiState(
    val cupboardTabs: List<CupboardTab> = listOf(
        CupboardTab.Level1,
        CupboardTab.Level2,
        CupboardTab.Level3,
        CupboardTab.Level4,
        CupboardTab.Level5,
        CupboardTab.Other,
        CupboardTab.Mystery,
    ),
    val cupboardSummary: CupboardSummary = CupboardSummary(0, 0, 0, 0),
    val cupboardActionCosts: CupboardActionCosts = CupboardActionCosts(),
    val cupboardItems: List<CupboardItem> = emptyList(),
    val cupboardCurrentTab: CupboardTab = CupboardTab.Level1,
    /** 当前 [cupboardItems] 对应的档。 */
    val cupboardListLoadedTab: CupboardTab? = null,
    val cupboardLoading: Boolean = false,
    val cupboardItemDetailDialog: CupboardItemDetail? = null,
    val composeConfirmDialog: ComposeConfirmDialogState? = null,
    val decomposeConfirmDialog: DecomposeConfirmDialogState? = null,
)
