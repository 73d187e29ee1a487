/*
 * Drives a warehouse item picker for the temple decompose flow. It loads tabbed, paged goods lists
 * from WarehouseRepository into the view model's warehousePicker state, tracks the user's picks,
 * and on confirm writes the first pick into the temple decompose dialog as its material before
 * navigating up. All state lives in HomeViewModel: reads take homeUiState snapshots and every
 * change goes through its update functions. onEnter registers this object and starts loading, and
 * onLeave unregisters it and cancels work. Starting a list load or a detail load cancels the
 * previous one of that kind, so at most one of each runs.
 */
package com.dorbevan.tastytown.ui.warehouse.actions

import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.WarehouseRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickCandidateMeta
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickTarget
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Suspend loader for a category's pick tabs, reporting success or failure through ApiResult.
 */
fun interface LoadWarehousePickTabs {
    suspend operator fun invoke(categoryCode: String): ApiResult<List<PickTab>>
}

/**
 * Suspend loader for pick goods in a category, optionally narrowed by type code and receive order
 * id.
 */
fun interface LoadWarehousePickGoods {
    suspend operator fun invoke(categoryCode: String, typeCode: String?, receiveOrderId: Long?): ApiResult<List<PickGoods>>
}

// Always at least one page; a non-positive page size counts as 1.
private fun resolveWarehouseTotalPages(total: Int, pageSize: Int): Int {
    if (total <= 0) return 1
    // Ceiling division: total 45 with pageSize 20 gives 44 / 20 + 1 = 3 pages, and total 40 gives
    // 39 / 20 + 1 = 2 pages.
    return (total - 1) / pageSize.coerceAtLeast(1) + 1
}

class WarehousePickerActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {
    /**
     * Each actions instance builds its own repository.
     */
    private val repo = WarehouseRepository()
    /**
     * Current list-load coroutine, kept so a newer load or onLeave can cancel it.
     */
    private var loadJob: Job? = null
    /**
     * Current goods-detail coroutine, kept so a newer request or onLeave can cancel it.
     */
    private var detailJob: Job? = null

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        ensurePickerDataLoaded()
    }
    /**
     * A cancelled load never reaches its own state update, so loading is cleared here to keep the
     * spinner from sticking.
     */
    override fun onLeave() {
        vm.setCurrentPageActions(null)
        loadJob?.cancel()
        loadJob = null
        vm.updateWarehousePicker { it.copy(loading = false) }
        detailJob?.cancel()
        detailJob = null
    }

    /**
     * Runs only when a pick with a target exists, and skips while a load is already running so
     * re-entering does not start a duplicate request.
     */
    fun ensurePickerDataLoaded() {
        val pickerState = vm.homeUiState.value.warehousePicker
        val pick = pickerState.warehousePick ?: return
        when (pick.target ?: return) {
            WarehousePickTarget.TempleDecompose -> {
                if (pickerState.loading) return
                // With no tabs and no picks yet, no tab code is sent, and the state then adopts
                // whatever currentTab the response returns. Otherwise the current tab and page are
                // reloaded.
                val tabCodeToLoad = if (pickerState.tabs.isEmpty() && pick.picked.isEmpty()) {
                    null
                } else {
                    pickerState.currentTab.code
                }
                loadTemplePickerData(
                    tabCode = tabCodeToLoad,
                    page = pickerState.currentPage
                )
            }
        }
    }

    private fun loadTemplePickerData(tabCode: String?, page: Int) {
        // pageSize comes from the state before the launch, while the result is merged into the
        // state current at response time.
        val snapshot = vm.homeUiState.value.warehousePicker
        val pick = snapshot.warehousePick ?: return
        if (pick.target != WarehousePickTarget.TempleDecompose) return
        // Cancelling first keeps a slower earlier response from overwriting a newer tab or page.
        loadJob?.cancel()
        vm.updateWarehousePicker { it.copy(loading = true, error = null) }
        loadJob = vmScope.launch {
            val scene = WarehousePickTarget.TempleDecompose.apiScene ?: return@launch
            when (val result = repo.getWarehousePickerList(scene, tabCode.orEmpty(), page, snapshot.pageSize)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    vm.updateWarehousePicker { current ->
                        val currentPick = current.warehousePick
                        // If the pick target changed while the request was running, the response
                        // is dropped and the state is left as is.
                        if (currentPick?.target != WarehousePickTarget.TempleDecompose) return@updateWarehousePicker current
                        val allowedTabs = data.tabs.map { tab -> tab.code }.toSet()
                        // Keep picks from still-valid tabs; picks on the loaded page are refreshed or dropped
                        val nextPicked = currentPick.picked.mapNotNull { item ->
                            if (item.tab.code !in allowedTabs) return@mapNotNull null
                            // Picks made on another tab or page cannot be checked against this
                            // page, so they are kept unchanged. For example, a pick from page 2
                            // survives a load of page 1 of the same tab.
                            if (item.tab.code != data.currentTab.code || item.page != data.page) {
                                item
                            } else {
                                // A pick on the loaded page survives only if its id still appears
                                // there as selectable with a count above zero, and then takes
                                // fresh name, count, icon and recycle details.
                                val refreshed = data.items.firstOrNull {
                                    it.userGoodsId.toString() == item.id && it.selectable && it.count > 0
                                }
                                if (refreshed == null) {
                                    null
                                } else {
                                    item.copy(
                                        name = refreshed.name,
                                        tab = data.currentTab,
                                        page = data.page,
                                        ownedCount = refreshed.count,
                                        iconUrl = refreshed.iconUrl,
                                        recycleCoin = refreshed.recycleCoin,
                                        recycleTipMessage = refreshed.recycleTipMessage
                                    )
                                }
                            }
                        }
                        // The response replaces tabs, current tab, goods, totals and paging, so
                        // the page actually returned wins over the one requested.
                        current.copy(
                            warehousePick = currentPick.copy(picked = nextPicked),
                            tabs = data.tabs,
                            currentTab = data.currentTab,
                            goods = data.items,
                            goodsTotal = data.total,
                            currentPage = data.page,
                            pageSize = data.pageSize,
                            loading = false,
                            error = null
                        )
                    }
                }

                is ApiResult.Err -> {
                    // The stored error makes confirmWarehousePicker refuse until a retry succeeds.
                    vm.updateWarehousePicker { current -> current.copy(loading = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }
    fun selectPickerTab(tab: PickTab) {
        // The snapshot is read before the update, which leaves warehousePick untouched, so its
        // target check below stays valid.
        val snapshot = vm.homeUiState.value.warehousePicker
        // Goods are cleared and the page reset to 1 right away. loading is set only for the temple
        // target, the one case that starts a fetch.
        vm.updateWarehousePicker { current ->
            current.copy(
                currentTab = tab,
                goods = emptyList(),
                goodsTotal = 0,
                currentPage = 1,
                loading = current.warehousePick?.target == WarehousePickTarget.TempleDecompose,
                error = null
            )
        }
        val pick = snapshot.warehousePick ?: return
        if (pick.target == WarehousePickTarget.TempleDecompose) loadTemplePickerData(tabCode = tab.code, page = 1)
    }

    fun pickFromWarehousePicker(userGoodsId: Long) {
        val pick = vm.homeUiState.value.warehousePicker.warehousePick ?: return
        // An id whose pick count is already above zero is ignored, so each goods entry is picked
        // at most once.
        if (pick.countOf(userGoodsId.toString()) > 0) return
        // A full pick blocks new items unless maxPick is 1, where the new pick replaces the old
        // one further down.
        if (pick.isFull && pick.maxPick != 1) return
        val snapshot = vm.homeUiState.value.warehousePicker
        // Only goods on the currently loaded page can be picked.
        val item = snapshot.goods.firstOrNull { it.userGoodsId == userGoodsId } ?: run {
            AppEventBus.showSnack("物品未加载完成")
            return
        }
        if (item.count <= 0) {
            AppEventBus.showSnack("数量不够")
            return
        }
        if (!item.selectable) {
            AppEventBus.showSnack(item.unavailableReason ?: "该物品不能选择")
            return
        }
        val tab = snapshot.currentTab
        // The tab and page are recorded so later loads know which picks they can refresh.
        val next = WarehousePickCandidateMeta(
            id = item.userGoodsId.toString(),
            name = item.name,
            tab = tab,
            page = snapshot.currentPage,
            ownedCount = item.count,
            iconUrl = item.iconUrl,
            recycleCoin = item.recycleCoin,
            recycleTipMessage = item.recycleTipMessage
        )

        vm.updateWarehousePicker { current ->
            val currentPick = current.warehousePick ?: return@updateWarehousePicker current
            // With maxPick 1, picking B while A is held yields just B. Otherwise the new item is
            // appended.
            val nextPicked = if (currentPick.maxPick == 1) {
                listOf(next)
            } else {
                currentPick.picked + next
            }
            current.copy(warehousePick = currentPick.copy(picked = nextPicked))
        }
    }

    fun openPickerGoodsDetail(userGoodsId: Long) {
        // Non-positive ids are ignored. A newer request cancels the pending one, so only the
        // latest detail opens the dialog.
        if (userGoodsId <= 0L) return
        detailJob?.cancel()
        detailJob = vmScope.launch {
            when (val detailResult = repo.getWarehouseGoodsDetail(userGoodsId)) {
                is ApiResult.Ok -> vm.updateDialogs { current ->
                    current.copy(
                        goodsDialog = GoodsDialogState.Detail(
                            detail = detailResult.data
                        )
                    )
                }

                is ApiResult.Err -> AppEventBus.toast(detailResult.toast, detailResult.message)
            }
        }
    }
    fun removeWarehousePickAt(idx: Int) {
        // Index handling is left to the pick's removeAt. A missing pick leaves the state
        // unchanged.
        vm.updateWarehousePicker { current ->
            val pick = current.warehousePick ?: return@updateWarehousePicker current
            current.copy(warehousePick = pick.removeAt(idx))
        }
    }

    fun clearWarehousePicker() {
        vm.updateWarehousePicker { current ->
            val pick = current.warehousePick ?: return@updateWarehousePicker current
            current.copy(warehousePick = pick.clear())
        }
    }
    fun pickerFirstPage() = loadPickerPageNumber(1)

    /**
     * Clamped at page 1, so on the first page this reloads page 1.
     */
    fun pickerPrevPage() {
        val current = vm.homeUiState.value.warehousePicker
        loadPickerPageNumber((current.currentPage - 1).coerceAtLeast(1))
    }

    /**
     * Clamped to the last page. With currentPage 3, goodsTotal 45 and pageSize 20, totalPages is 3
     * and page 3 is reloaded.
     */
    fun pickerNextPage() {
        val current = vm.homeUiState.value.warehousePicker
        val totalPages = resolveWarehouseTotalPages(current.goodsTotal, current.pageSize)
        loadPickerPageNumber((current.currentPage + 1).coerceAtMost(totalPages))
    }

    fun pickerLastPage() {
        val current = vm.homeUiState.value.warehousePicker
        loadPickerPageNumber(resolveWarehouseTotalPages(current.goodsTotal, current.pageSize))
    }

    /**
     * Picks the tab the same way as ensurePickerDataLoaded but without its loading guard, so it
     * always restarts the fetch.
     */
    fun retryWarehousePicker() {
        val current = vm.homeUiState.value.warehousePicker
        loadTemplePickerData(
            tabCode = if (current.tabs.isEmpty() && current.warehousePick?.picked.isNullOrEmpty()) null else current.currentTab.code,
            page = current.currentPage
        )
    }

    fun cancelWarehousePicker() {
        // Resets the picker to defaults, dropping any picks, before leaving the screen.
        vm.updateWarehousePicker { WarehousePickerUiState() }
        vm.onNavigateUp()
    }

    fun confirmWarehousePicker() {
        val pickerState = vm.homeUiState.value.warehousePicker
        // Confirm waits until a load has finished without error, so picks have been checked
        // against fresh data.
        if (pickerState.loading || pickerState.error != null) {
            AppEventBus.showSnack("请等待仓库数据刷新完成")
            return
        }
        val pick = pickerState.warehousePick ?: return
        // For example, maxPick 3 with 1 picked gives need 2, and a snack message asks for the
        // remaining items.
        val need = pick.maxPick - pick.picked.size
        if (need > 0) {
            AppEventBus.showSnack("还差${need} 个")
            return
        }
        vm.updateHome { home ->
            val currentPick = home.warehousePicker.warehousePick ?: return@updateHome home
            // Only the first pick is carried over. The picker reset and the dialog update happen
            // in one updateHome call.
            val selected = currentPick.picked.firstOrNull()
            when (currentPick.target) {
                WarehousePickTarget.TempleDecompose -> {
                    // Without an open decompose dialog, the home state is left unchanged, but
                    // navigation up still happens below.
                    val dialog = home.templeUpper.templeDecomposeDialog ?: return@updateHome home
                    home.copy(
                        warehousePicker = WarehousePickerUiState(),
                        templeUpper = home.templeUpper.copy(
                            templeDecomposeDialog = dialog.copy(
                                material = selected?.let {
                                    TempleDecomposeWarehouseMaterial(
                                        id = it.id,
                                        name = it.name,
                                        ownedCount = it.ownedCount,
                                        iconUrl = it.iconUrl,
                                        tabCode = it.tab.code,
                                        tabLabel = it.tab.label,
                                        page = it.page,
                                        recycleCoin = it.recycleCoin,
                                        recycleTipMessage = it.recycleTipMessage
                                    )
                                }
                            )
                        )
                    )
                }
            }
        }
        vm.onNavigateUp()
    }
    /**
     * Page loads apply only to the temple target and keep the current tab.
     */
    private fun loadPickerPageNumber(page: Int) {
        val snapshot = vm.homeUiState.value.warehousePicker
        val pick = snapshot.warehousePick ?: return
        if (pick.target != WarehousePickTarget.TempleDecompose) return
        loadTemplePickerData(tabCode = snapshot.currentTab.code, page = page)
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
    fun onNavigateUp() = vm.onNavigateUp()
}
