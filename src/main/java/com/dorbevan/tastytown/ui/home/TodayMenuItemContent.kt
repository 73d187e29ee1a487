/*
 * Returns the item-content lambda for a lazy list, which turns a row index into one composed row.
 * The lambda reads the item at that index, and the state's primary tab picks the row type. Each
 * row callback is wrapped in a remembered action object keyed on both the actions and the item.
 */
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
internal fun todayMenuItemContent(
    items: List<Any>,
    state: TodayMenuManageUiState,
    actions: TodayMenuManageActions,
    menuFull: Boolean,
    isReplaceMode: Boolean
): @Composable LazyItemScope.(Int) -> Unit = { index ->
        // Every element of items must be a TodayMenuManageListItem, or this cast throws.
        when (val item = items[index] as TodayMenuManageListItem) {
            else -> when (state.primaryTab) {
                // Each remember keyed on (actions, item) keeps the same callback object across
                // recompositions until either key changes, so a different item at this index gets
                // fresh callbacks.
                TodayMenuManagePrimaryTab.CurrentMenu -> CurrentMenuRow(
                    item = item,
                    onOpenIntro = remember(actions, item) { OpenRecipeIntroAction(actions, item) },
                    onToggleLock = remember(actions, item) { ToggleRecipeLockAction(actions, item) },
                    onReplace = remember(actions, item) { StartReplaceAction(actions, item) },
                    onUnlist = remember(actions, item) { UnlistRecipeAction(actions, item) }
                )

                // isAddMode is the inverse of menuFull, so a full menu turns add mode off;
                // isReplaceMode is passed through unchanged.
                TodayMenuManagePrimaryTab.AvailableRecipes -> AvailableMenuRow(
                    item = item,
                    onClick = remember(actions, item) { OpenRecipeIntroPreviewAction(actions, item) },
                    isAddMode = !menuFull,
                    isReplaceMode = isReplaceMode,
                    onList = remember(actions, item) { ListRecipeAction(actions, item) },
                    onSelectCandidate = remember(actions, item) { SelectReplaceCandidateAction(actions, item) }
                )
            }
        }
}
