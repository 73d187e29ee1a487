/*
 * Drives the cupboard page: it loads the page summary and the item list for the selected tab,
 * opens the detail and goods-select dialogs, toggles item locks and runs compose and decompose
 * requests. Every result is written into the HomeViewModel's shared state through its update
 * helpers. Each request runs as a coroutine in vmScope. The page, list, detail and
 * expansion-select loads each keep one Job, so a newer call cancels the older one, and onLeave
 * cancels all four. Lock toggles and compose or decompose requests are not stored as Jobs, so
 * leaving the page does not stop them. Failures are shown as AppEventBus toasts.
 */
package com.dorbevan.tastytown.ui.cupboard.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.data.repository.WarehouseRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.contract.ComposeConfirmDialogState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.DecomposeConfirmDialogState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps no UI state of its own; all reads go through vm.homeUiState and all writes through the
 * vm.update helpers, so the Job fields are its only mutable state.
 */
internal class CupboardActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val resourcesRepo: ResourcesRepository,
) : FeatureActions {
    /**
     * Created here rather than passed in, and used only by openCupboardExpansionSelect.
     */
    private val warehouseRepo = WarehouseRepository()
    /**
     * Each Job field holds the latest launch of one kind of load; starting that load again cancels
     * the previous one, so a slow earlier response cannot overwrite a newer one.
     */
    private var pageLoadJob: Job? = null
    private var listLoadJob: Job? = null
    private var detailLoadJob: Job? = null
    private var expansionSelectJob: Job? = null

    /**
     * Registers this object as the current page's actions, then starts the summary request and the
     * list request without waiting for either.
     */
    override fun onEnter() {
        vm.setCurrentPageActions(this)
        // The tab comes from stored state, so re-entering the page reloads whichever tab was last
        // selected.
        val tab = vm.homeUiState.value.cupboard.cupboardCurrentTab
        pageLoadJob?.cancel()
        pageLoadJob = vmScope.launch {
            // This call only refreshes the summary and action costs; the item list is fetched
            // separately by loadCupboard.
            when (val result = resourcesRepo.getCupboardPage()) {
                is ApiResult.Ok -> vm.updateCupboard {
                    it.copy(
                        cupboardSummary = result.data.summary,
                        cupboardActionCosts = result.data.actionCosts,
                    )
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
        // Not forced, so items cached for this same tab stay visible and no spinner appears unless
        // there is nothing cached.
        loadCupboard(tab, forceLoading = false)
    }

    /**
     * Unregisters the page and cancels and clears all four tracked loads; untracked lock and
     * compose launches keep running.
     */
    override fun onLeave() {
        vm.setCurrentPageActions(null)
        pageLoadJob?.cancel()
        pageLoadJob = null
        listLoadJob?.cancel()
        listLoadJob = null
        detailLoadJob?.cancel()
        detailLoadJob = null
        expansionSelectJob?.cancel()
        expansionSelectJob = null
    }

    /**
     * Returns true only for the two expansion purchase codes, after opening the expansion
     * selection; any other code returns false and nothing happens here.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        if (goodsCode !in CUPBOARD_EXPANSION_PURCHASE_CODES) return false
        openCupboardExpansionSelect()
        return true
    }

    fun openCupboardExpansionSelect() {
        expansionSelectJob?.cancel()
        expansionSelectJob = vmScope.launch {
            // The fetched selection data becomes goodsSelectDialog; cancelling the previous job
            // first means only the latest request can open the dialog.
            when (val result = warehouseRepo.getGoodsSelect("CUPBOARD_EXPANSION")) {
                is ApiResult.Ok -> vm.updateDialogs { state ->
                    state.copy(goodsSelectDialog = result.data)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Stores the tab, then loads its list. For example, reselecting the current tab leaves the
     * loading flag as it was and does a non-forced load, while switching from one tab to another
     * turns the spinner on at once and forces it.
     */
    fun selectCupboardTab(tab: CupboardTab) {
        // Must be computed before updateCupboard, because after the update the stored tab always
        // equals tab.
        val tabChanged = vm.homeUiState.value.cupboard.cupboardCurrentTab != tab
        vm.updateCupboard {
            it.copy(
                cupboardCurrentTab = tab,
                cupboardLoading = if (tabChanged) true else it.cupboardLoading,
            )
        }
        loadCupboard(tab, forceLoading = tabChanged)
    }

    /**
     * listLoadJob is cancelled before the tab check, so even a call that returns early stops any
     * in-flight list request.
     */
    private fun loadCupboard(currentTab: CupboardTab, forceLoading: Boolean) {
        listLoadJob?.cancel()
        // Cache-first: keep old data visible on same tab re-entry.
        // Only show loading spinner when forced (tab switch) or when no cached data exists.
        val cupboard = vm.homeUiState.value.cupboard
        if (cupboard.cupboardCurrentTab != currentTab) return
        val hasCachedForTab = cupboard.cupboardListLoadedTab == currentTab
        // Example: re-entering a tab whose list is already loaded with 5 items gives false, so the
        // old items stay on screen; if the loaded tab differs or the cached list is empty, the
        // spinner is shown.
        val shouldShowLoading = forceLoading || !hasCachedForTab || cupboard.cupboardItems.isEmpty()
        vm.updateCupboard {
            // Checked again inside the update, because the tab may have changed since the snapshot
            // was read.
            if (it.cupboardCurrentTab != currentTab) return@updateCupboard it
            it.copy(cupboardLoading = shouldShowLoading)
        }
        listLoadJob = vmScope.launch {
            when (val result = resourcesRepo.getCupboardList(currentTab.category)) {
                is ApiResult.Ok -> {
                    // Items whose tab resolved to Unknown are dropped and never displayed.
                    val filtered = result.data.filter { it.tab != CupboardTab.Unknown }
                    vm.updateCupboard {
                        // If the user switched tabs while this request was in flight, the result
                        // is discarded; the newer tab's load owns the list.
                        if (it.cupboardCurrentTab != currentTab) return@updateCupboard it
                        it.copy(
                            cupboardItems = filtered,
                            cupboardListLoadedTab = currentTab,
                            cupboardLoading = false,
                        )
                    }
                }
                is ApiResult.Err -> {
                    // Stops the spinner. Cached items are kept only when they were loaded for this
                    // tab; otherwise the list is cleared so another tab's items are not shown
                    // under this one.
                    vm.updateCupboard {
                        if (it.cupboardCurrentTab != currentTab) return@updateCupboard it
                        it.copy(
                            // Fallback to cached items only when they belong to the current tab.
                            cupboardItems = if (it.cupboardListLoadedTab == currentTab) it.cupboardItems else emptyList(),
                            cupboardLoading = false,
                        )
                    }
                    // Reads state after the update, so no error toast appears if the user has
                    // already moved to a different tab.
                    if (vm.homeUiState.value.cupboard.cupboardCurrentTab == currentTab) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
    }

    /**
     * The response replaces cupboardItemDetailDialog. Cancelling the earlier request ensures the
     * dialog shows the item tapped last.
     */
    fun getCupboardItemDetail(foodCode: String, itemType: String) {
        detailLoadJob?.cancel()
        detailLoadJob = vmScope.launch {
            when (val result = resourcesRepo.getCupboardItemDetail(foodCode, itemType)) {
                is ApiResult.Ok -> vm.updateCupboard { it.copy(cupboardItemDetailDialog = result.data) }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Updates the UI optimistically before the server call. lockType 0 leaves the item unchanged
     * and sends no request. 2 is treated as locked and becomes 1. Any other value is treated as
     * unlocked and becomes 2.
     */
    fun toggleCupboardLock(itemId: String) {
        vmScope.launch {
            // Optimistic UI update
            var newLocked = 0
            // These locals, with newLocked, are set inside the update lambda and read after it.
            // They carry out its decision (proceed, capacity full or no-op) and the values needed
            // to send or revert the request.
            var prevLocked = 0
            var delta = 0
            var shouldProceed = false
            var capacityFull = false
            var lockIconCode = ""

            vm.updateCupboard { state ->
                val idx = state.cupboardItems.indexOfFirst { it.id == itemId }
                if (idx < 0) return@updateCupboard state
                val currentItems = state.cupboardItems.toMutableList()
                val item = currentItems[idx]
                // Captured before the lockType check so that the capacity-full toast can show this
                // item's icon.
                lockIconCode = item.iconCode
                if (item.lockType == 0) return@updateCupboard state
                
                val isLocked = item.lockType == 2
                val willLock = !isLocked
                val summary = state.cupboardSummary
                
                // Only locking is limited. Example: lockUsed 3 with lockCapacity 3 sets
                // capacityFull, closes the detail dialog and leaves the items untouched; unlocking
                // always proceeds.
                if (willLock && summary.lockUsed >= summary.lockCapacity) {
                    capacityFull = true
                    return@updateCupboard state.copy(cupboardItemDetailDialog = null)
                }
                
                prevLocked = item.lockType
                newLocked = if (isLocked) 1 else 2
                delta = if (willLock) +1 else -1
                shouldProceed = true
                
                currentItems[idx] = item.copy(lockType = newLocked)
                // Clamped to 0..lockCapacity; for example, locking with lockUsed 2 of 3 gives 3,
                // and unlocking at 0 stays 0.
                val newLockUsed = (summary.lockUsed + delta).coerceIn(0, summary.lockCapacity)
                val detailDialog = state.cupboardItemDetailDialog
                // The detail dialog is matched by code against the item id, so an open dialog for
                // this item shows the new lock state immediately.
                val newDialog = if (detailDialog?.code == itemId) detailDialog.copy(lockType = newLocked) else detailDialog
                
                state.copy(
                    cupboardSummary = summary.copy(lockUsed = newLockUsed),
                    cupboardItems = currentItems,
                    cupboardItemDetailDialog = newDialog,
                )
            }

            // Shows the fixed capacity message with the item's icon for 1500 ms and sends no
            // request.
            if (capacityFull) {
                AppEventBus.toast(null, "保险柜已满", iconKey = lockIconCode, durationMs = 1500L)
                return@launch
            }
            
            // Reached without proceeding when the item was not found or has lockType 0.
            if (!shouldProceed) return@launch

            // Sends the target lockType, not a toggle flag, so the server receives the exact state
            // the UI already shows.
            val result = resourcesRepo.toggleLock(itemId, newLocked)
            when (result) {
                is ApiResult.Ok -> {
                    // The summary returned by the server replaces the locally adjusted count; the
                    // item list keeps the optimistic lockType.
                    vm.updateCupboard { state ->
                        val detailDialog = state.cupboardItemDetailDialog
                        val newDialog = if (detailDialog?.code == itemId) detailDialog.copy(lockType = newLocked) else detailDialog
                        state.copy(
                            cupboardSummary = result.data,
                            cupboardItemDetailDialog = newDialog,
                        )
                    }
                }
                is ApiResult.Err -> {
                    // Revert optimistic UI
                    vm.updateCupboard { state ->
                        val idx = state.cupboardItems.indexOfFirst { it.id == itemId }
                        // The item is looked up again by id because the list may have been
                        // reloaded during the request; if it is gone, state is left unchanged.
                        // Subtracting delta undoes the optimistic step, for example lockUsed 3
                        // back to 2 after a failed lock.
                        if (idx >= 0) {
                            val currentItems = state.cupboardItems.toMutableList()
                            val item = currentItems[idx]
                            currentItems[idx] = item.copy(lockType = prevLocked)
                            val summary = state.cupboardSummary
                            val newLockUsed = (summary.lockUsed - delta).coerceIn(0, summary.lockCapacity)
                            val detailDialog = state.cupboardItemDetailDialog
                            val newDialog = if (detailDialog?.code == itemId) detailDialog.copy(lockType = prevLocked) else detailDialog
                            state.copy(
                                cupboardSummary = summary.copy(lockUsed = newLockUsed),
                                cupboardItems = currentItems,
                                cupboardItemDetailDialog = newDialog,
                            )
                        } else state
                    }
                    // The error toast is shown whether or not the item could be reverted.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun closeFoodDetailDialog() {
        vm.updateCupboard { it.copy(cupboardItemDetailDialog = null) }
    }

    /**
     * Builds the dialog from the cached list item. If the id is not in the list, a fixed
     * placeholder name and level 0 are used.
     */
    fun openComposeConfirm(foodCode: String) {
        vm.updateCupboard { state ->
            val item = state.cupboardItems.firstOrNull { it.id == foodCode }
            val foodName = item?.name ?: "该食材"
            val foodLevel = item?.tab?.category ?: 0
            state.copy(
                composeConfirmDialog = ComposeConfirmDialogState(
                    foodCode = foodCode,
                    foodName = foodName,
                    foodLevel = foodLevel,
                ),
            )
        }
    }

    fun closeComposeConfirm() {
        vm.updateCupboard { it.copy(composeConfirmDialog = null) }
    }

    /**
     * Reads one snapshot, closes both the confirm and the detail dialog before the request, then
     * merges the result and shows the server's message as a snack.
     */
    fun confirmCompose(foodCode: String) {
        vmScope.launch {
            val state = vm.homeUiState.value.cupboard
            if (state.composeConfirmDialog != null) {
                vm.updateCupboard { it.copy(composeConfirmDialog = null) }
            }
            if (state.cupboardItemDetailDialog != null) {
                vm.updateCupboard { it.copy(cupboardItemDetailDialog = null) }
            }
            when (val result = resourcesRepo.composeFood(foodCode)) {
                is ApiResult.Ok -> {
                    applyFoodMutationResult(
                        foodCode = foodCode,
                        remain = result.data.remainCount,
                        composeType = result.data.composeType,
                        decomposeType = result.data.decomposeType,
                        summary = result.data.summary,
                        energy = result.data.energy,
                    )
                    AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Same flow as confirmCompose, but calls the compose-all endpoint.
     */
    fun confirmComposeAll(foodCode: String) {
        vmScope.launch {
            val state = vm.homeUiState.value.cupboard
            if (state.composeConfirmDialog != null) {
                vm.updateCupboard { it.copy(composeConfirmDialog = null) }
            }
            if (state.cupboardItemDetailDialog != null) {
                vm.updateCupboard { it.copy(cupboardItemDetailDialog = null) }
            }
            when (val result = resourcesRepo.foodComposeAll(foodCode)) {
                is ApiResult.Ok -> {
                    applyFoodMutationResult(
                        foodCode = foodCode,
                        remain = result.data.remainCount,
                        composeType = result.data.composeType,
                        decomposeType = result.data.decomposeType,
                        summary = result.data.summary,
                        energy = result.data.energy,
                    )
                    AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Same lookup as openComposeConfirm, except that a missing item defaults to level 2 instead of
     * 0.
     */
    fun openDecomposeConfirm(itemId: String) {
        vm.updateCupboard { state ->
            val item = state.cupboardItems.firstOrNull { it.id == itemId }
            val foodName = item?.name ?: "该食材"
            val foodLevel = item?.tab?.category ?: 2
            state.copy(
                decomposeConfirmDialog = DecomposeConfirmDialogState(
                    foodCode = itemId,
                    foodLevel = foodLevel,
                    foodName = foodName,
                ),
            )
        }
    }

    fun closeDecomposeConfirm() {
        vm.updateCupboard { it.copy(decomposeConfirmDialog = null) }
    }

    /**
     * Unlike the compose paths, only the decompose dialog is closed; any open detail dialog stays
     * visible.
     */
    fun confirmDecompose(foodCode: String) {
        vmScope.launch {
            val state = vm.homeUiState.value.cupboard
            if (state.decomposeConfirmDialog != null) {
                vm.updateCupboard {
                    it.copy(
                        decomposeConfirmDialog = null,
                    )
                }
            }
            when (val result = resourcesRepo.foodDecompose(foodCode)) {
                is ApiResult.Ok -> {
                    applyFoodMutationResult(
                        foodCode = foodCode,
                        remain = result.data.remainCount,
                        composeType = result.data.composeType,
                        decomposeType = result.data.decomposeType,
                        summary = result.data.summary,
                        energy = result.data.energy,
                    )
                    AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * Uses updateHome because stamina in globalUiState changes together with the cupboard. The
     * item changes only if it is found and its count differs from remain. For example, count 5
     * with remain 3 becomes 3 with new compose and decompose types, and remain 0 or less removes
     * the item. If the count already equals remain, the types are not refreshed, but the summary
     * is always replaced.
     */
    private fun applyFoodMutationResult(
        foodCode: String,
        remain: Int,
        composeType: Int,
        decomposeType: Int,
        summary: CupboardSummary,
        energy: Int,
    ) {
        vm.updateHome {
            val currentCup = it.cupboard
            val idx = currentCup.cupboardItems.indexOfFirst { i -> i.id == foodCode }
            val updatedCup = if (idx >= 0 && currentCup.cupboardItems[idx].count != remain) {
                val newList = currentCup.cupboardItems.toMutableList()
                if (remain > 0) {
                    newList[idx] = newList[idx].copy(
                        count = remain,
                        composeType = composeType,
                        decomposeType = decomposeType,
                    )
                } else {
                    newList.removeAt(idx)
                }
                currentCup.copy(
                    cupboardSummary = summary,
                    cupboardItems = newList,
                )
            } else {
                currentCup.copy(
                    cupboardSummary = summary,
                )
            }
            it.copy(
                globalUiState = it.globalUiState.copy(stamina = energy),
                cupboard = updatedCup,
            )
        }
    }

    /**
     * Purchased goods codes that reopen the expansion selection through onGlobalPurchaseSuccess.
     */
    private companion object {
        private val CUPBOARD_EXPANSION_PURCHASE_CODES = setOf(
            "PROP_LARGE_CUPBOARD_CARD",
            "PROP_CUPBOARD_LOCK_CARD",
        )
    }
}
