/*
 * Holds the immutable state of the cupboard picking screen: a default list of seven tabs, the
 * selected tab and the tab whose items are actually shown, loading and error values, and three
 * optional dialogs.
 */
package com.dorbevan.tastytown.ui.cupboard.state

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.FriendSwapDialogState

/**
 * Because currentTab and loadedTab are separate fields, items can belong to a tab other than the
 * selected one; loadedTab is null by default, so the initial items are not tied to any tab.
 */
data class CupboardPickUiState(
    val tabs: List<CupboardTab> = listOf(
        CupboardTab.Level1,
        CupboardTab.Level2,
        CupboardTab.Level3,
        CupboardTab.Level4,
        CupboardTab.Level5,
        CupboardTab.Other,
        CupboardTab.Mystery,
    ),
    val items: List<CupboardItem> = emptyList(),
    val currentTab: CupboardTab = CupboardTab.Level1,
    /** items 实际对应的档。 */
    val loadedTab: CupboardTab? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val itemDetailDialog: CupboardItemDetail? = null,
    /** 「选料」弹窗状态。 */
    val pick: CupboardPickState? = null,
    val friendSwapDialog: FriendSwapDialogState? = null,
)
