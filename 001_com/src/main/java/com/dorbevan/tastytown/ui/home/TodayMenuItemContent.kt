package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.home.state.TodayMenuManageUiState

/**
 * Draws the row at a given index. The primary tab picks which row type is used, and the per-row
 * callbacks are bound to that row's item.
 */
internal class TodayMenuItemContent(
    private val items: List<Any>,
    private val state: TodayMenuManageUiState,
    private val actions: TodayMenuManageActions,
    private val menuFull: Boolean,
    private val isReplaceMode: Boolean
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element of items must be a TodayMenuManageListItem, or this cast throws.
        when (val item = items[index] as TodayMenuManageListItem) {
            else -> when (state.primaryTab) {
                TodayMenuManagePrimaryTab.CurrentMenu -> CurrentMenuRow(
                    item = item,
                    onDecrease = remember(actions, item) { CurrentMenuAction1(actions, item) },
                    onIncrease = remember(actions, item) { CurrentMenuAction2(actions, item) },
                    onRemove = remember(actions, item) { CurrentMenuAction3(actions, item) },
                    onDragStart = remember(actions, item) { CurrentMenuAction4(actions, item) }
                )

                TodayMenuManagePrimaryTab.AvailableRecipes -> AvailableMenuRow(
                    item = item,
                    onClick = remember(actions, item) { AvailableMenuAction1(actions, item) },
                    isAddMode = !menuFull,
                    isReplaceMode = isReplaceMode,
                    onPrimaryAction = remember(actions, item) { AvailableMenuAction2(actions, item) },
                    onShowMessage = remember(actions, item) { AvailableMenuAction3(actions, item) }
                )
            }
        }
    }
}
