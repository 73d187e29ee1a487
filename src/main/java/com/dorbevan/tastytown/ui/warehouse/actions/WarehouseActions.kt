/*
 * Drives the warehouse screen on top of the home view model. It first loads the page frame (tabs,
 * sub-tabs, summary), then a paged goods list for the selected tab and sub-tab, and it opens the
 * detail, use and discard flows. All screen state lives in the view model's warehouse and dialog
 * slices, which each method rewrites through updateWarehouse or updateDialogs once a repository
 * call returns. onEnter must run first: it registers this instance as the current page actions and
 * starts the first load, while onLeave cancels the tracked loads and clears the dialog.
 */
package com.dorbevan.tastytown.ui.warehouse.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.WarehouseRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.warehouse.contract.FacilityInstallResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseDiscardResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary

/**
 * Keeps no screen state of its own; the two job fields are its only mutable state, so a new load
 * can replace one still running.
 */
class WarehouseActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {

    private val repo = WarehouseRepository()
    /**
     * Page-frame load in flight; it is cancelled before each new one and on leave, so a stale
     * response cannot overwrite a newer one.
     */
    private var loadJob: Job? = null
    /**
     * Goods-list load in flight; every loadWarehouseGoods call cancels the previous one, including
     * the one a page-frame load starts.
     */
    private var goodsLoadJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        loadWarehousePage()
    }

    override fun onLeave() {
        vm.currentPageActions = null
        loadJob?.cancel()
        loadJob = null
        goodsLoadJob?.cancel()
        goodsLoadJob = null
        // The goods dialog belongs to this page, so leaving removes it.
        closeGoodsDialog()
    }

    fun loadWarehousePage() {
        loadJob?.cancel()
        loadJob = vmScope.launch {
            vm.updateWarehouse {
                // The spinner shows only when no goods are on screen, so a reload over an existing
                // list keeps the list visible.
                it.copy(
                    warehouseLoading = it.warehouseGoods.isEmpty(),
                    warehouseError = null
                )
            }
            when (val result = repo.getWarehousePage()) {
                is ApiResult.Ok -> {
                    applyWarehousePage(result.data)
                    // State is read again after applyWarehousePage because that call may have
                    // emptied the list when the selection changed; the goods then load from page
                    // 1.
                    loadWarehouseGoods(showLoading = vm.homeUiState.value.warehouse.warehouseGoods.isEmpty())
                }

                is ApiResult.Err -> {
                    vm.updateWarehouse {
                        it.copy(
                            warehouseLoading = false,
                            warehouseError = result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    internal fun loadWarehouseGoods(
        page: Int = 1,
        showLoading: Boolean = true
    ) {
        // Tab, sub-tab and page size are captured now, before the launch, so callers that change
        // the selection must update state first, as the tab selectors do.
        val current = vm.homeUiState.value.warehouse
        val mainCategory = current.warehouseCurrentTab.code
        // A blank sub-tab code, as from the placeholder sub-tab, is sent as an empty sub-category.
        val subCategory = current.warehouseCurrentSubTab.code.takeIf { it.isNotBlank() }
        // Page 0 or a negative page is requested as page 1.
        val requestedPage = page.coerceAtLeast(1)
        goodsLoadJob?.cancel()
        goodsLoadJob = vmScope.launch {
            vm.updateWarehouse {
                it.copy(
                    warehouseLoading = showLoading,
                    warehouseError = null
                )
            }
            val firstResult = repo.getWarehouseGoods(
                category = mainCategory,
                subCategory = subCategory.orEmpty(),
                page = requestedPage,
                pageSize = current.warehousePageSize
            )
            // If the requested page lies past the end, the server's total gives the real last page
            // and a second request fetches it. Example: total 21, page size 10 gives 3 pages, so a
            // request for page 4 is fetched again as page 3.
            val result = if (firstResult is ApiResult.Ok) {
                val resolvedTotalPages = resolveWarehouseTotalPages(
                    totalItems = firstResult.data.total,
                    pageSize = current.warehousePageSize
                )
                if (requestedPage <= resolvedTotalPages) {
                    firstResult
                } else {
                    repo.getWarehouseGoods(
                        category = mainCategory,
                        subCategory = subCategory.orEmpty(),
                        page = resolvedTotalPages,
                        pageSize = current.warehousePageSize
                    )
                }
            } else {
                // An error on the first request skips the retry and is reported as is.
                firstResult
            }
            when (result) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // The page stored is the one the response names, which can differ from the
                    // page asked for.
                    vm.updateWarehouse {
                        it.copy(
                            warehouseLoading = false,
                            warehouseGoods = data.items,
                            warehouseGoodsTotal = data.total,
                            warehouseGoodsHasMore = data.hasMore,
                            warehouseCurrentPage = data.page,
                            warehouseError = null
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateWarehouse {
                        it.copy(
                            warehouseLoading = false,
                            warehouseError = result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun refreshCurrentWarehousePage() {
        val currentPage = vm.homeUiState.value.warehouse.warehouseCurrentPage.coerceAtLeast(1)
        loadWarehouseGoods(page = currentPage, showLoading = false)
    }

    fun selectWarehouseTab(tab: WarehouseTab) {
        val s = vm.homeUiState.value.warehouse
        // Picking the tab already selected changes nothing and does not reload.
        if (tab.code == s.warehouseCurrentTab.code) return
        val subTabs = s.warehouseSubTabsByTabCode[tab.code].orEmpty()
        // Keeps the sub-tab with the same code if the new tab has one, else its first sub-tab,
        // else a blank placeholder meaning no sub-category.
        val currentSubTab = subTabs
            .firstOrNull { it.code == s.warehouseCurrentSubTab.code }
            ?: subTabs.firstOrNull()
            ?: WarehouseSubTab("", "")
        // The old tab's goods are cleared and the page reset before the request, so they never
        // show under the new tab; the load then uses page 1 with the spinner.
        vm.updateWarehouse {
            it.copy(
                warehouseCurrentTab = tab,
                warehouseSubTabs = subTabs,
                warehouseCurrentSubTab = currentSubTab,
                warehouseGoods = emptyList(),
                warehouseCurrentPage = 1,
                warehouseLoading = true,
                warehouseError = null
            )
        }
        loadWarehouseGoods()
    }

    fun selectWarehouseSubTab(tab: WarehouseSubTab) {
        val s = vm.homeUiState.value
        // Ignores an empty sub-tab list, a sub-tab not equal to any listed one, and the one
        // already selected.
        if (s.warehouse.warehouseSubTabs.isEmpty()) return
        if (s.warehouse.warehouseSubTabs.none { it == tab }) return
        if (tab.code == s.warehouse.warehouseCurrentSubTab.code) return
        vm.updateWarehouse {
            it.copy(
                warehouseCurrentSubTab = tab,
                warehouseGoods = emptyList(),
                warehouseCurrentPage = 1,
                warehouseLoading = true,
                warehouseError = null
            )
        }
        loadWarehouseGoods()
    }

    fun openGoodsDetail(userGoodsId: Long) {
        // This launch is not kept in a job field, so onLeave does not cancel it; on success it
        // replaces whatever goods dialog is open.
        vmScope.launch {
            when (val result = repo.getWarehouseGoodsDetail(userGoodsId)) {
                is ApiResult.Ok -> vm.updateDialogs {
                    it.copy(goodsDialog = GoodsDialogState.Detail(detail = result.data))
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun closeGoodsDialog() {
        vm.updateDialogs { it.copy(goodsDialog = null) }
    }

    fun openUsePreview(userGoodsId: Long) {
        vmScope.launch {
            // Only shows the confirmation with the server's preview; the use itself is not
            // performed here.
            when (val result = repo.getUsePreview(userGoodsId)) {
                is ApiResult.Ok -> vm.updateDialogs {
                    it.copy(goodsDialog = GoodsDialogState.UseConfirm(preview = result.data))
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun discardExpired(userGoodsId: Long) {
        vmScope.launch {
            when (val result = repo.discardGoods(userGoodsId)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // A discard sent before the page was left still completes, but touches the
                    // page no more; the next entry loads it afresh.
                    if (vm.currentPageActions !== this@WarehouseActions) return@launch
                    closeGoodsDialog()
                    // The summary comes from the discard response, and the discarded row is
                    // removed locally by its id so it disappears before the reload returns.
                    vm.updateWarehouse {
                        it.copy(warehouseSummary = data.summary)
                    }
                    vm.updateWarehouse {
                        val updatedGoods = it.warehouseGoods
                            .filterNot { goods -> goods.userGoodsId == data.userGoodsId }
                        it.copy(warehouseGoods = updatedGoods)
                    }
                    // The message inserts the quantity the server reports as discarded.
                    AppEventBus.showSnack(
                        "已清理 ${data.discardedQuantity} 个过期物品，释放 1 个仓库格子"
                    )
                    // Reloads the current page with the spinner; if the removal left that page
                    // past the end, loadWarehouseGoods falls back to the last page.
                    loadWarehouseGoods(
                        page = vm.homeUiState.value.warehouse.warehouseCurrentPage
                    )
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun openGoodsSelect(scene: String) {
        // Goods selection is handled by the view model's goods actions, not here.
        vm.goodsActions.openGoodsSelect(scene)
    }

    fun warehousePrevPage() {
        val current = vm.homeUiState.value.warehouse.warehouseCurrentPage
        // Page 1 is the floor; there is no request from the first page.
        if (current > 1) {
            loadWarehouseGoods(page = current - 1)
        }
    }

    fun warehouseNextPage() {
        val s = vm.homeUiState.value.warehouse
        // Moving forward relies on the hasMore flag of the last response, not on the total.
        if (s.warehouseGoodsHasMore) {
            loadWarehouseGoods(page = s.warehouseCurrentPage + 1)
        }
    }

    fun warehouseLastPage() {
        val s = vm.homeUiState.value.warehouse
        // The last page is derived from the stored total; with a total of 0 it is page 1.
        val totalPages = resolveWarehouseTotalPages(
            totalItems = s.warehouseGoodsTotal,
            pageSize = s.warehousePageSize
        )
        loadWarehouseGoods(page = totalPages)
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    private fun applyWarehousePage(data: WarehousePageData) {
        vm.updateWarehouse {
            val tabs = data.tabs
            // Keeps the selected tab if the new tabs still have its code, else the first tab, else
            // a fixed fallback tab when the server sends none.
            val currentTab = tabs.firstOrNull { tab -> tab.code == it.warehouseCurrentTab.code }
                ?: tabs.firstOrNull()
                ?: WarehouseTab("PROPS", "道具")
            val subTabs = data.subTabsByTabCode[currentTab.code].orEmpty()
            val currentSubTab = subTabs.firstOrNull { subTab -> subTab.code == it.warehouseCurrentSubTab.code }
                ?: subTabs.firstOrNull()
                ?: WarehouseSubTab("", "")
            // Example: if the selected tab is missing from the new data, the selection moves, the
            // list is cleared and loading is set; otherwise the shown goods stay in place.
            val selectionChanged =
                currentTab.code != it.warehouseCurrentTab.code ||
                    currentSubTab.code != it.warehouseCurrentSubTab.code
            it.copy(
                warehouseTabs = tabs,
                warehouseSubTabs = subTabs,
                warehouseSubTabsByTabCode = data.subTabsByTabCode,
                warehouseSummary = data.summary,
                warehouseCurrentTab = currentTab,
                warehouseCurrentSubTab = currentSubTab,
                warehouseGoods = if (selectionChanged) {
                    emptyList()
                } else {
                    it.warehouseGoods
                },
                warehouseLoading = selectionChanged || it.warehouseGoods.isEmpty(),
                warehouseError = null
            )
        }
    }
}

/**
 * Single-call suspend contracts, each returning an ApiResult of a warehouse contract type; as fun
 * interfaces they can be given as lambdas and called like functions through invoke.
 */
fun interface SelectWarehouseTab {
    suspend operator fun invoke(code: String): ApiResult<WarehouseGoodsPageData>
}

fun interface LoadMoreWarehouseGoods {
    suspend operator fun invoke(): ApiResult<WarehouseGoodsPageData>
}

fun interface GetRecycleReward {
    suspend operator fun invoke(): ApiResult<WarehouseSummary>
}

fun interface DiscardWarehouseGoods {
    /**
     * Takes both the goods id and a quantity, unlike the repository discard used above, which
     * takes only an id.
     */
    suspend operator fun invoke(goodsId: Long, quantity: Int): ApiResult<WarehouseDiscardResult>
}

fun interface GetInstallableFacilities {
    suspend operator fun invoke(userGoodsId: Long): ApiResult<List<FacilitySlotUi>>
}

fun interface InstallFacility {
    suspend operator fun invoke(targetPositionId: Long, userGoodsId: Long): ApiResult<FacilityInstallResult>
}

// Always at least one page; a non-positive page size counts as 1.
private fun resolveWarehouseTotalPages(totalItems: Int, pageSize: Int): Int {
    if (totalItems <= 0) return 1
    // Ceiling division: 20 items at 10 per page give 19 / 10 + 1 = 2 pages, 21 items give 3, and 1
    // item gives 1.
    return (totalItems - 1) / pageSize.coerceAtLeast(1) + 1
}
