/*
 * Drives the medal catalog page by turning user intents into repository calls and writing each
 * result into the shared medal state through vm.updateMedal. onEnter registers this instance as
 * vm.currentPageActions, and the claim, wall-membership and filtered-wall paths compare against
 * that before touching state, so a replaced instance stops writing. Plain list pages come from the
 * server one at a time. A wall filtered by rarity or category is fetched in full, then sliced into
 * local pages by loadWallPage. Successful claims, wall joins or removals and sort saves mark that
 * cached wall stale and reload the overview and current page.
 */
package com.dorbevan.tastytown.ui.medal.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFiltersUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalSortOption
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption
import com.dorbevan.tastytown.ui.medal.state.MedalWallSortDialogUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 勋章图鉴页动作：进入时加载概览和当前页；筛选、翻页、详情、领取、上下勋章墙与墙面排序。
 * Pages are 1-based and ten medals long. The wall under a rarity or category filter is filtered
 * here from the whole wall, loaded page by page.
 */
class MedalActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: MedalCatalogRepository = MedalCatalogRepository(),
) : FeatureActions {
    /**
     * successText is shown before the medal's name in the success snackbar, so one submit path
     * serves both directions.
     */
    enum class WallMemberAction(val successText: String) {
        Join("已加入勋章墙"),
        Remove("已移出勋章墙"),
    }

    /**
     * listJob is cancelled before every new list load, so only the newest filter or page request
     * can write medals into state.
     */
    private var listJob: Job? = null
    private var detailJob: Job? = null
    /**
     * claimJob and wallMemberJob guard single submissions: a new request is ignored while the
     * previous one is still active.
     */
    private var claimJob: Job? = null
    private var wallMemberJob: Job? = null
    /**
     * wallSortJob is shared by loading the sort dialog and saving it, so dismissing the dialog
     * cancels whichever of the two is running.
     */
    private var wallSortJob: Job? = null
    private val openRules = MedalActionsOpenRulesDialogRef(repository)

    /**
     * Registering first lets the currentPageActions checks in later coroutines pass. Reloading at
     * the stored pageIndex keeps the page the user was on.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        loadOverview()
        loadList(currentFilters, vm.homeUiState.value.medal.pageIndex)
    }

    /**
     * The overview is not tied to a job, so overlapping refreshes all run and the last to finish
     * wins.
     */
    private fun loadOverview() {
        scope.launch {
            when (val result = repository.getPage()) {
                is ApiResult.Ok -> vm.updateMedal { it.copy(overview = result.data) }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Claim and wall-membership jobs are not cancelled here. Their completions check
     * currentPageActions and skip most state writes once this instance is no longer current.
     */
    override fun onLeave() {
        listOf(listJob, detailJob, wallSortJob).forEach { it?.cancel() }
        listJob = null
        vm.updateMedal { it.copy(detailDialog = null, wallSortDialog = null, listLoading = false, detailLoading = false) }
        // The identity check keeps this call from clearing a newer actions instance that has
        // already registered.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() = onLeave()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * All four paging calls go through loadWallPage's bounds check. On the last page, nextPage is
     * a no-op once the list is initialized.
     */
    fun firstPage() = loadWallPage(1)
    fun previousPage() = loadWallPage(vm.homeUiState.value.medal.pageIndex - 1)
    fun nextPage() = loadWallPage(vm.homeUiState.value.medal.pageIndex + 1)
    fun lastPage() = loadWallPage(vm.homeUiState.value.medal.totalPages)

    /** A new status takes its own default sort. */
    fun updateStatusFilter(filter: MedalStatusFilter) =
        applyFilters(MedalFiltersUi(status = filter, rarity = currentFilters.rarity, category = currentFilters.category))

    /**
     * These keep the other filters and return to page 1 through applyFilters.
     */
    fun updateRarityFilter(rarity: String?) = applyFilters(currentFilters.copy(rarity = rarity))
    fun updateCategoryFilter(category: String?) = applyFilters(currentFilters.copy(category = category))
    fun updateSortOption(option: MedalSortOption) = applyFilters(currentFilters.copy(sort = option))

    /** The overview's rarity counts open the whole catalog of that rarity. */
    fun selectOverviewRarityShortcut(rarity: String?) =
        applyFilters(MedalFiltersUi(status = MedalStatusFilter.All, rarity = rarity))

    /**
     * Only the status is set, so rarity, category and sort fall back to the MedalFiltersUi
     * defaults.
     */
    fun selectOverviewStatusShortcut(filter: MedalStatusFilter) = applyFilters(MedalFiltersUi(status = filter))

    fun openRulesDialog() {
        vm.explanationActions.open(owner = this, title = "勋章规则") { openRules() }
    }

    /**
     * Cancelling the previous request means that tapping two medals quickly fills the dialog only
     * with the second medal's detail.
     */
    fun openMedalDetail(medalCode: String) {
        detailJob?.cancel()
        vm.updateMedal { it.copy(detailLoading = true, detailErrorMessage = "") }
        detailJob = scope.launch {
            when (val result = repository.getDetail(medalCode)) {
                is ApiResult.Ok -> vm.updateMedal { it.copy(detailLoading = false, detailDialog = result.data) }
                is ApiResult.Err -> {
                    vm.updateMedal { it.copy(detailLoading = false, detailErrorMessage = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun closeMedalDetail() {
        detailJob?.cancel()
        vm.updateMedal { it.copy(detailDialog = null, detailLoading = false, detailErrorMessage = "") }
    }

    /**
     * The detail dialog is replaced by the claim result, and the page is refreshed, only if this
     * instance is still current. The snackbar shows either way.
     */
    fun claimMedal(medalCode: String) {
        if (claimJob?.isActive == true) return
        vm.updateMedal { it.copy(claimSubmitting = true) }
        claimJob = scope.launch {
            when (val result = repository.claim(medalCode)) {
                is ApiResult.Ok -> {
                    val current = vm.currentPageActions === this@MedalActions
                    vm.updateMedal { it.copy(claimSubmitting = false, detailDialog = if (current) result.data else it.detailDialog) }
                    AppEventBus.showSnack("领取成功：${result.data.medal.name}")
                    if (current) refreshAfterMedalMutation()
                }
                is ApiResult.Err -> {
                    vm.updateMedal { it.copy(claimSubmitting = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun joinWall(medalCode: String) = startWallMember(WallMemberAction.Join, medalCode)
    fun removeFromWall(medalCode: String) = startWallMember(WallMemberAction.Remove, medalCode)

    /**
     * The submitting flag is set before launching, so the UI can disable the buttons for the whole
     * request.
     */
    private fun startWallMember(action: WallMemberAction, medalCode: String) {
        if (wallMemberJob?.isActive == true) return
        vm.updateMedal { it.copy(wallMemberSubmitting = true) }
        wallMemberJob = scope.launch { submitWallMember(action, medalCode) }
    }

    /** The sort dialog edits the whole wall in the order the server keeps for it. */
    fun openWallSortDialog() {
        // The dialog opens in its loading state before any request, so errors have a dialog to
        // attach to.
        vm.updateMedal { it.copy(wallSortDialog = MedalWallSortDialogUi(isLoading = true)) }
        wallSortJob?.cancel()
        wallSortJob = scope.launch {
            val order = when (val result = repository.getWallOrder()) {
                is ApiResult.Ok -> result.data
                is ApiResult.Err -> return@launch showWallSortError(result)
            }
            // Codes with no returned item data are filtered out. For example, if the order lists
            // A, B, C and items come back for A and C, both the original and the editable lists
            // become [A, C].
            when (val result = repository.getWallOrderItems(order.orderedMedalCodes)) {
                is ApiResult.Ok -> vm.updateMedal {
                    val items = result.data.associate { item -> item.medalCode to MedalPublicWallItemUi(item.medalCode, item.name, item.iconUrl, item.privateVisibility) }
                    val codes = order.orderedMedalCodes.filter { code -> code in items }
                    it.copy(
                        wallSortDialog = MedalWallSortDialogUi(
                            wallRevision = order.wallRevision,
                            originalSort = order.sortMode,
                            selectedSort = order.sortMode,
                            originalOrderedMedalCodes = codes,
                            orderedMedalCodes = codes,
                            itemsByMedalCode = items,
                        ),
                    )
                }
                is ApiResult.Err -> showWallSortError(result)
            }
        }
    }

    /**
     * The error is copied onto the existing dialog. If the dialog was dismissed meanwhile, it
     * stays null and nothing is shown. requiresReload marks the dialog as needing a fresh load
     * rather than a retry of the save.
     */
    private fun showWallSortError(result: ApiResult.Err) = vm.updateMedal {
        it.copy(wallSortDialog = it.wallSortDialog?.copy(isLoading = false, errorMessage = result.message, requiresReload = true))
    }

    fun dismissWallSortDialog() {
        wallSortJob?.cancel()
        vm.updateMedal { it.copy(wallSortDialog = null) }
    }

    /**
     * These edit only the dialog's draft. Nothing reaches the server until saveWallSort.
     */
    fun moveWallMedal(medalCode: String, targetIndex: Int) =
        vm.updateMedal { it.copy(wallSortDialog = it.wallSortDialog?.move(medalCode, targetIndex)) }

    fun selectWallSort(option: MedalWallSortOption) =
        vm.updateMedal { it.copy(wallSortDialog = it.wallSortDialog?.copy(selectedSort = option, errorMessage = "")) }

    fun restoreWallSort() = vm.updateMedal { it.copy(wallSortDialog = it.wallSortDialog?.restoreInitial()) }

    /** The new order is saved on the server and becomes this page's wall order. */
    fun saveWallSort() {
        // The dialog is read once, so the revision, sort and order sent are the ones on screen at
        // the moment of tapping.
        val dialog = vm.homeUiState.value.medal.wallSortDialog ?: return
        vm.updateMedal { it.copy(wallSortDialog = dialog.copy(isSubmitting = true, errorMessage = "")) }
        wallSortJob = scope.launch {
            // The wallRevision loaded with the dialog is sent back with the new order.
            when (val result = repository.saveWallOrder(dialog.wallRevision, dialog.selectedSort, dialog.orderedMedalCodes)) {
                is ApiResult.Ok -> {
                    // The server's returned order, not the local draft, becomes wallBrowse's
                    // order.
                    vm.updateMedal {
                        it.copy(
                            wallSortDialog = null,
                            wallBrowse = it.wallBrowse.copy(
                                appliedWallSort = result.data.sortMode,
                                wallRevision = result.data.wallRevision,
                                orderedMedalCodes = result.data.orderedMedalCodes,
                            ),
                        )
                    }
                    AppEventBus.showSnack("勋章墙排序已保存")
                    refreshAfterMedalMutation()
                }
                is ApiResult.Err -> vm.updateMedal {
                    it.copy(wallSortDialog = it.wallSortDialog?.copy(isSubmitting = false, errorMessage = result.message))
                }
            }
        }
    }

    /**
     * Filters are always read from current state, so a call sees changes made by earlier calls.
     */
    private val currentFilters: MedalFiltersUi get() = vm.homeUiState.value.medal.filters

    private fun applyFilters(filters: MedalFiltersUi) {
        vm.updateMedal { it.copy(filters = filters, pageIndex = 1) }
        loadList(filters, 1)
    }

    /**
     * Clearing wallFiltersLoaded makes the next filtered-wall page load fetch the wall again
     * instead of slicing stale data.
     */
    private fun refreshAfterMedalMutation() {
        vm.updateMedal { it.copy(wallBrowse = it.wallBrowse.copy(wallFiltersLoaded = false)) }
        loadOverview()
        loadList(currentFilters, vm.homeUiState.value.medal.pageIndex)
    }

    /**
     * A status other than OnWall, or OnWall with neither rarity nor category, goes to the server's
     * own paging.
     */
    private fun MedalFiltersUi.filtersWall(): Boolean =
        status == MedalStatusFilter.OnWall && (rarity != null || category != null)

    /** Pages outside 1..totalPages are ignored; a filtered wall already loaded is paged here. */
    private fun loadWallPage(pageIndex: Int) {
        val state = vm.homeUiState.value.medal
        // Before the list has loaded once, totalPages is not trusted, so any page of 1 or more is
        // passed to loadList.
        if (pageIndex < 1 || (state.listInitialized && pageIndex > state.totalPages)) return
        val wall = state.wallBrowse
        if (!state.filters.filtersWall() || !wall.wallFiltersLoaded) {
            loadList(state.filters, pageIndex)
            return
        }
        // For example, 23 visible codes give (23 + 9) / 10 = 3 pages. Page 3 drops 20 codes and
        // shows the last 3. An empty wall still gives one empty page.
        val codes = wall.visibleOrderedMedalCodes(state.filters)
        val totalPages = maxOf(1, (codes.size + PAGE_SIZE - 1) / PAGE_SIZE)
        // A stale request past the end, such as page 5 after the wall shrank to 3 pages, shows the
        // last page instead.
        val page = pageIndex.coerceAtMost(totalPages)
        vm.updateMedal {
            it.copy(
                medals = codes.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).mapNotNull { code -> wall.itemsByMedalCode[code] },
                pageIndex = page,
                totalPages = totalPages,
                listLoading = false,
                listInitialized = true,
                wallBrowse = it.wallBrowse.copy(isLoading = false),
            )
        }
    }

    /**
     * listLoading is set synchronously, so the UI shows loading even before the coroutine starts.
     */
    private fun loadList(filters: MedalFiltersUi, pageIndex: Int) {
        listJob?.cancel()
        vm.updateMedal { it.copy(listLoading = true) }
        listJob = scope.launch {
            if (filters.filtersWall()) {
                vm.updateMedal { it.copy(wallBrowse = it.wallBrowse.copy(isLoading = true)) }
                loadFilteredWallItemsPages(filters, pageIndex)
                return@launch
            }
            // The server's pageIndex is stored rather than the requested one. totalPages is raised
            // to at least 1 so paging bounds stay valid on an empty list.
            when (val result = repository.getList(pageIndex, filters.status.code, filters.rarity, filters.category, filters.sort.code)) {
                is ApiResult.Ok -> vm.updateMedal {
                    it.copy(
                        medals = result.data.medals,
                        pageIndex = result.data.pageIndex,
                        totalPages = maxOf(1, result.data.totalPages),
                        listLoading = false,
                        listInitialized = true,
                    )
                }
                is ApiResult.Err -> {
                    // listInitialized is set even on failure, so later paging applies the
                    // totalPages bound.
                    vm.updateMedal { it.copy(listLoading = false, listInitialized = true) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    private companion object {
        /**
         * PAGE_SIZE is used only to slice the filtered wall locally.
         */
        const val PAGE_SIZE = 10
    }

    private suspend fun loadFilteredWallItemsPages(
        filters: MedalFiltersUi,
        pageIndex: Int
    ) {
        // Keyed by medalCode, so a medal repeated on a later page keeps its first position but takes
        // the later page's data.
        val loadedItems = linkedMapOf<String, MedalCatalogItemUi>()
        // Pages are requested from 1 with the default sort whatever sort the user picked. Local
        // order comes from wallOrder and the stored wall order instead.
        var currentPage = 1

        while (true) {
            val pageResult = repository.getList(
                page = currentPage,
                statusFilter = MedalStatusFilter.OnWall.code,
                rarity = filters.rarity,
                category = filters.category,
                sort = MedalSortOption.Default.code
            )
            // These actions were replaced while the request ran, so drop the result without touching
            // state.
            if (vm.currentPageActions !== this) return

            when (pageResult) {
                is ApiResult.Ok -> {
                    val paged = pageResult.data
                    loadedItems.putAll(paged.medals.associateBy { it.medalCode })
                    // Stops after page 1 even when totalPages is 0, so an empty wall still ends the
                    // loop.
                    if (currentPage >= paged.totalPages) break
                    currentPage += 1
                }

                is ApiResult.Err -> {
                    // A failure on any page discards the pages already loaded.
                    vm.updateMedal { state ->
                        state.copy(
                            listLoading = false,
                            wallBrowse = state.wallBrowse.copy(isLoading = false)
                        )
                    }
                    AppEventBus.toast(pageResult.toast, pageResult.message)
                    return
                }
            }
        }

        vm.updateMedal { state ->
            state.copy(
                wallBrowse = state.wallBrowse.copy(
                    itemsByMedalCode = loadedItems.toMap(),
                    // Until the wall sort dialog loads the wall's own order, the wall items keep their wall order.
                    orderedMedalCodes = (state.wallBrowse.orderedMedalCodes + loadedItems.values.sortedBy { it.wallOrder }.map { it.medalCode }).distinct(),
                    wallFiltersLoaded = true
                )
            )
        }
        // listJob is cleared before the local paging call. That call does not cancel it, because
        // wallFiltersLoaded is now true and the slicing path is taken.
        listJob = null
        loadWallPage(pageIndex)
    }

    private suspend fun submitWallMember(
        action: WallMemberAction,
        medalCode: String
    ) {
        val result = when (action) {
            WallMemberAction.Join -> repository.joinWall(medalCode)
            WallMemberAction.Remove -> repository.removeFromWall(medalCode)
        }

        // Both branches reset the submitting flag only while current, and the final update resets
        // it again regardless.
        when (result) {
            is ApiResult.Ok -> {
                // State changes only if these actions are still current, but the submitting flag reset,
                // the snackbar and the job reset below always run.
                if (vm.currentPageActions === this) {
                    vm.updateMedal { state ->
                        val detailDialog = if (state.detailDialog?.medal?.medalCode == medalCode) {
                            result.data
                        } else {
                            state.detailDialog
                        }
                        state.copy(detailDialog = detailDialog, wallMemberSubmitting = false)
                    }
                    refreshAfterMedalMutation()
                }
                // The medal name comes from the server result, so it matches the state the server
                // reports after the change.
                AppEventBus.showSnack("${action.successText}：${result.data.medal.name}")
            }

            is ApiResult.Err -> {
                if (vm.currentPageActions === this) {
                    vm.updateMedal {
                        it.copy(wallMemberSubmitting = false)
                    }
                }
                AppEventBus.toast(result.toast, result.message)
            }
        }

        vm.updateMedal { it.copy(wallMemberSubmitting = false) }
        // Clearing the job lets the next join or remove start without waiting for isActive to turn
        // false.
        wallMemberJob = null
    }
}
