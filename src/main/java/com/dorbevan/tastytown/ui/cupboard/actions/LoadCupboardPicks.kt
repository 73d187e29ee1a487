package com.dorbevan.tastytown.ui.cupboard.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.toPickCandidateMeta
import com.dorbevan.tastytown.ui.cupboard.contract.usesFoodLockSelectionRules

/**
 * Fetches the candidate list for one cupboard picker tab, from the friend swap repository or the
 * resources repository, and merges it into the view model's picker state only if that tab is still
 * current and a pick is open. On success it stores the filtered list and re-validates existing
 * selections for that tab. On failure it records the error message and shows a toast.
 */
internal suspend fun CupboardPickActions.loadCupboardPicks(
    isFriendSwap: Boolean,
    targetRestId: Long,
    currentTab: CupboardTab,
    pick: CupboardPickState
) {
    // targetRestId is only used on the friend swap path, and the tab's category is passed on both
    // paths.
    val result = if (isFriendSwap) {
        friendCupboardRepo.getSwapList(targetRestId, currentTab.category)
    } else {
        resourcesRepo.getCupboardPickerList(currentTab.category, pick.target)
    }

    when (result) {
        is ApiResult.Ok -> {
            // Entries with an Unknown tab are removed before they are stored or matched against
            // selections.
            val filtered = result.data.filter { it.tab != CupboardTab.Unknown }
            // A response that arrives after the user switched tabs or closed the pick leaves state
            // unchanged.
            vm.updateCupboardPick { state ->
                if (state.currentTab == currentTab && state.pick != null) {
                    val currentPick = state.pick
                    // Re-check picks of this tab against the fresh list; missing or locked items are dropped.
                    val refreshedPick =
                        if (!currentPick.target.usesFoodLockSelectionRules()) {
                            // Targets outside the food lock rules keep their selections as they
                            // are.
                            currentPick
                        } else {
                            // pickedSlots uses map, so a slot becomes null and keeps its position,
                            // for example [A from another tab, B missing] becomes [A, null].
                            // picked uses mapNotNull, so the list shrinks instead.
                            currentPick.copy(
                                pickedSlots = currentPick.pickedSlots.map { selected ->
                                    if (selected?.tab != currentTab) return@map selected
                                    // Selections are matched to the fresh list by id only.
                                    val latest = filtered.firstOrNull { it.id == selected.id } ?: return@map null
                                    latest.toPickCandidateMeta(currentTab).takeUnless { it.lockType == 2 }
                                },
                                picked = currentPick.picked.mapNotNull { selected ->
                                    if (selected.tab != currentTab) return@mapNotNull selected
                                    val latest = filtered.firstOrNull { it.id == selected.id } ?: return@mapNotNull null
                                    latest.toPickCandidateMeta(currentTab).takeUnless { it.lockType == 2 }
                                }
                            )
                        }
                    // loadedTab is recorded so that a later error on this tab can keep these
                    // items.
                    state.copy(
                        items = filtered,
                        loadedTab = currentTab,
                        currentTab = currentTab,
                        loading = false,
                        error = null,
                        pick = refreshedPick
                    )
                } else {
                    state
                }
            }
        }

        is ApiResult.Err -> {
            vm.updateCupboardPick { state ->
                if (state.currentTab == currentTab && state.pick != null) {
                    state.copy(
                        items = if (state.loadedTab == currentTab) state.items else emptyList(),
                        loading = false,
                        error = result.message
                    )
                } else {
                    state
                }
            }
            // The tab is read again after the update, and this check does not require an open
            // pick.
            if (vm.homeUiState.value.cupboardPickUiState.currentTab == currentTab) {
                AppEventBus.toast(result.toast, result.message)
            }
        }
    }
}
