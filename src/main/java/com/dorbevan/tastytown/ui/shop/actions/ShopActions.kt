/*
 * Runs the shop screen by writing into the shared home view model's shop, global and dialog state.
 * It loads the category page first, then goods for the selected pay tab and category, pages
 * through them, opens goods preview and purchase dialogs, and runs the bazaar tab's exchange flow.
 * Every load passes through startShopLoad, which advances loadSequence and replaces loadJob. Each
 * suspended step then rechecks isCurrentLoad, and for goods isCurrentSelection, so a late result
 * from an older tab, category or page is dropped. Nothing happens unless this instance is the view
 * model's currentPageActions, which onEnter sets and onLeave clears along with running jobs,
 * dialogs and bazaar state.
 */
package com.dorbevan.tastytown.ui.shop.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.ShopRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.shop.contract.ShopBazaarPageData
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsCategory
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsPreviewDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState
import com.dorbevan.tastytown.ui.shop.state.ShopUiState
import com.dorbevan.tastytown.ui.temple.actions.NpcExchangeActions
import com.dorbevan.tastytown.ui.temple.actions.changeNpcExchangeQuantity
import com.dorbevan.tastytown.ui.temple.actions.showExchangeToast
import com.dorbevan.tastytown.ui.temple.actions.submitNpcExchange
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState

import kotlin.coroutines.coroutineContext
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Implements NpcExchangeActions so the shared exchange helpers can act on the bazaar dialog
 * through it; vm owns all state and vmScope runs every coroutine launched here.
 */
class ShopActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : NpcExchangeActions {
    private companion object {
        /**
         * Sub-tab codes accepted by preparePageJump, each with a fallback label; any code not in
         * this map is rejected, and the label is used only when the loaded categories lack that
         * code.
         */
        private val SUPPORTED_CATEGORY_LABELS = mapOf(
            "POPULAR" to "人气",
            "PROPS" to "道具",
            "FACILITIES" to "设施",
            "KITCHENWARE" to "厨具",
            "GEMS" to "宝石",
            "MYSTERY" to "神秘"
        )

        /**
         * Reuse check for the tab and category currently selected.
         */
        private fun ShopUiState.hasReusableCurrentGoods(): Boolean = hasReusableGoods(
            payTab = shopCurrentPayTab,
            category = shopCurrentGoodsCategory
        )

        /**
         * True only when goods were actually loaded, the list is non-empty, and the loaded tab and
         * category code match the ones asked about; an empty result therefore never counts as
         * reusable, and it is fetched again behind a loading state.
         */
        private fun ShopUiState.hasReusableGoods(
            payTab: ShopPayTab,
            category: ShopGoodsCategory
        ): Boolean = shopGoodsInitialized &&
            shopItems.isNotEmpty() &&
            shopLoadedPayTab == payTab &&
            shopLoadedGoodsCategoryCode == category.code

        /**
         * Categories are compared by code rather than as objects because they can be rebuilt from
         * a server response or made up in preparePageJump.
         */
        private fun ShopUiState.isCurrentSelection(
            payTab: ShopPayTab,
            category: ShopGoodsCategory
        ): Boolean = shopCurrentPayTab == payTab &&
            shopCurrentGoodsCategory.code == category.code

        /**
         * Ceiling division with a floor of one page: total 45 and page size 20 give (44 / 20) + 1
         * = 3 pages, and a total of 0 or less gives 1. A page size of 0 or less is treated as 1 so
         * the division cannot fail.
         */
        private fun resolveShopTotalPages(total: Int, pageSize: Int): Int {
            if (total <= 0) return 1
            return (total - 1) / pageSize.coerceAtLeast(1) + 1
        }
    }

    private val repo = ShopRepository()
    private val exchangeRepo = ExchangeRepository()
    /**
     * Each Job field holds at most one running task of its kind, so a new request can cancel the
     * older one or be refused while it runs.
     */
    private var previewJob: Job? = null
    private var purchasePreviewJob: Job? = null
    private var bazaarPreviewJob: Job? = null
    private var bazaarSubmitJob: Job? = null
    private var bazaarRefreshJob: Job? = null
    private var loadJob: Job? = null
    /**
     * Advanced by every startShopLoad and cancelShopLoad; a coroutine captures the value when it
     * starts and throws away its result once this counter has moved on.
     */
    private var loadSequence = 0L

    /**
     * Registration must come first, because startShopLoad does nothing unless this instance is
     * currentPageActions.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        loadShopPage()
    }

    /**
     * Ownership is cleared only if no other page has already taken it. Loads and previews are then
     * stopped so no late result writes into shop state after leaving.
     */
    override fun onLeave() {
        if (vm.currentPageActions === this) vm.currentPageActions = null
        cancelShopLoad()
        previewJob?.cancel()
        previewJob = null
        purchasePreviewJob?.cancel()
        purchasePreviewJob = null
        cancelBazaarReads()
        // The npc exchange dialog lives in the shared dialog state, so it is closed only when the
        // bazaar tab is the one showing it.
        if (vm.homeUiState.value.shop.shopCurrentPayTab == ShopPayTab.Bazaar) {
            vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        }
        closeShopGoodsPreviewDialog()
        closeShopPurchaseDialog()
        clearBazaarScope()
    }

    /**
     * Goods already matching the selected tab and category stay visible during the refresh;
     * otherwise the loading state is shown.
     */
    fun loadShopPage() {
        startShopLoad(keepExistingGoods = vm.homeUiState.value.shop.hasReusableCurrentGoods()) { sequence ->
            vm.updateShop {
                it.copy(
                    shopPageError = null,
                    shopGoodsError = null,
                    bazaarError = if (it.shopCurrentPayTab == ShopPayTab.Bazaar) {
                        null
                    } else {
                        it.bazaarError
                    }
                )
            }
            when (val result = repo.getShopPage()) {
                is ApiResult.Ok -> {
                    // A newer load, or leaving the page, makes this response stale.
                    if (!isCurrentLoad(sequence)) return@startShopLoad
                    val categoriesByTab = result.data.goodsCategoriesByPayTab
                    val home = vm.homeUiState.value
                    val currentPayTab = home.shop.shopCurrentPayTab
                    val categories = categoriesByTab[currentPayTab].orEmpty()
                    // Prefers the category that is still selected, then Popular, then the first
                    // category offered, and finally the built-in Popular when the tab offers none
                    // at all.
                    val currentCategory = categories.firstOrNull { it.code == home.shop.shopCurrentGoodsCategory.code }
                        ?: categories.firstOrNull { it.code == ShopGoodsCategory.Popular.code }
                        ?: categories.firstOrNull()
                        ?: ShopGoodsCategory.Popular
                    vm.updateHome {
                        // Evaluated inside the update so it sees the state at write time. If the
                        // chosen category differs from the loaded goods, they are dropped and
                        // paging goes back to page 1.
                        val canKeepShowingGoods = it.shop.hasReusableGoods(
                            payTab = currentPayTab,
                            category = currentCategory
                        )
                        val newGlobalUiState = it.globalUiState.copy(
                            vipLevel = result.data.vipEntrance.vipLevel
                        )
                        it.copy(
                            globalUiState = newGlobalUiState,
                            shop = it.shop.copy(
                                shopVipPricingEnabled = result.data.shopVipPricingEnabled,
                                shopVipEntrance = result.data.vipEntrance,
                                shopGoodsCategoriesByPayTab = categoriesByTab,
                                shopGoodsCategories = categories,
                                shopCurrentGoodsCategory = currentCategory,
                                shopGoodsInitialized = canKeepShowingGoods,
                                shopPageInitialized = true,
                                shopPageError = null,
                                shopLoading = !canKeepShowingGoods,
                                shopItems = if (canKeepShowingGoods) it.shop.shopItems else emptyList(),
                                shopGoodsTotal = if (canKeepShowingGoods) it.shop.shopGoodsTotal else 0,
                                shopCurrentPage = if (canKeepShowingGoods) it.shop.shopCurrentPage else 1,
                                shopGoodsRequestedPage = 1,
                                shopEmptyTitle = if (canKeepShowingGoods) it.shop.shopEmptyTitle else null,
                                shopEmptyMessage = if (canKeepShowingGoods) it.shop.shopEmptyMessage else null
                            )
                        )
                    }
                    // Runs in the same coroutine under the same sequence, so a later load cancels
                    // both steps together. Passing the reuse flag lets a failed goods refresh keep
                    // the previous list on screen.
                    loadShopGoods(
                        sequence = sequence,
                        payTab = currentPayTab,
                        category = currentCategory,
                        page = 1,
                        keepExistingGoodsOnError = vm.homeUiState.value.shop.hasReusableGoods(
                            payTab = currentPayTab,
                            category = currentCategory
                        )
                    )
                }
                is ApiResult.Err -> {
                    if (!isCurrentLoad(sequence)) return@startShopLoad
                    vm.updateShop {
                        it.copy(
                            shopLoading = false,
                            shopPageError = result.message.ifBlank { "商店分类加载失败" }
                        )
                    }
                    // On the bazaar tab, a page failure also ends the bazaar loading state and
                    // sets the bazaar's own error.
                    if (isBazaarCurrent()) {
                        vm.updateShop {
                            it.copy(
                                bazaarLoading = false,
                                bazaarError = result.message.ifBlank { "集市加载失败" }
                            )
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Tapping the tab already shown acts as a retry when the page or goods failed or never loaded;
     * otherwise it does nothing.
     */
    fun selectShopPayTab(tab: ShopPayTab) {
        val snapshot = vm.homeUiState.value.shop
        if (tab == snapshot.shopCurrentPayTab) {
            if (!snapshot.shopPageInitialized ||
                snapshot.shopPageError != null ||
                snapshot.shopGoodsError != null ||
                tab == ShopPayTab.Bazaar && snapshot.bazaarError != null
            ) {
                retryShopLoad()
            }
            return
        }
        // Bazaar reads and the exchange dialog belong to the old tab, so they are stopped and
        // closed before switching.
        cancelBazaarReads()
        if (vm.homeUiState.value.shop.shopCurrentPayTab == ShopPayTab.Bazaar) {
            vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        }
        clearBazaarScope()
        // The category defaults to Popular when the new tab offers it, else to the first category,
        // else to the built-in Popular.
        val categories = vm.homeUiState.value.shop.shopGoodsCategoriesByPayTab[tab].orEmpty()
        val currentCategory = categories.firstOrNull { it.code == ShopGoodsCategory.Popular.code }
            ?: categories.firstOrNull()
            ?: ShopGoodsCategory.Popular
        vm.updateShop {
            it.copy(
                bazaarLoading = false,
                shopCurrentPayTab = tab,
                shopGoodsError = null,
                shopGoodsCategories = categories,
                shopCurrentGoodsCategory = currentCategory,
                shopItems = emptyList(),
                shopGoodsInitialized = false,
                shopGoodsTotal = 0,
                shopCurrentPage = 1,
                shopGoodsRequestedPage = 1,
                shopLoading = true,
                shopEmptyTitle = null,
                shopEmptyMessage = null
            )
        }
        // Checks the snapshot taken before the update. Goods load directly only if the category
        // page succeeded earlier; otherwise the whole page is reloaded, which chooses the category
        // again.
        if (snapshot.shopPageInitialized && snapshot.shopPageError == null) {
            startShopGoodsLoad(tab, currentCategory, page = 1)
        } else {
            loadShopPage()
        }
    }

    /**
     * Sets up state for entering the shop at a given tab and category, returning false for an
     * unknown tab code or a category code missing from SUPPORTED_CATEGORY_LABELS. For example, "
     * props " becomes "PROPS" and is accepted. It starts no load itself; a later loadShopPage, as
     * onEnter runs, keeps this category if the loaded page offers it.
     */
    fun preparePageJump(mainTabCode: String, subTabCode: String): Boolean {
        val payTab = ShopPayTab.fromCode(mainTabCode) ?: return false
        val categoryCode = subTabCode.trim().uppercase()
        val categoryLabel = SUPPORTED_CATEGORY_LABELS[categoryCode] ?: return false
        val category = vm.homeUiState.value.shop.shopGoodsCategoriesByPayTab[payTab]
            .orEmpty()
            .firstOrNull { it.code == categoryCode }
            ?: ShopGoodsCategory(code = categoryCode, label = categoryLabel)
        cancelShopLoad()
        cancelBazaarReads()
        clearBazaarScope()
        vm.updateShop {
            it.copy(
                shopCurrentPayTab = payTab,
                shopGoodsError = null,
                shopGoodsCategories = emptyList(),
                shopCurrentGoodsCategory = category,
                shopGoodsInitialized = false,
                shopItems = emptyList(),
                shopGoodsTotal = 0,
                shopCurrentPage = 1,
                shopGoodsRequestedPage = 1,
                shopEmptyTitle = null,
                shopEmptyMessage = null,
                shopLoading = true
            )
        }
        return true
    }

    /**
     * Follows the same pattern as selectShopPayTab: picking the current category again retries
     * only after a failure or an incomplete load.
     */
    fun selectShopGoodsCategory(category: ShopGoodsCategory) {
        val snapshot = vm.homeUiState.value.shop
        if (category.code == snapshot.shopCurrentGoodsCategory.code) {
            if (!snapshot.shopPageInitialized ||
                snapshot.shopPageError != null ||
                snapshot.shopGoodsError != null
            ) {
                retryShopLoad()
            }
            return
        }
        val payTab = snapshot.shopCurrentPayTab
        vm.updateShop {
            it.copy(
                shopGoodsError = null,
                shopCurrentGoodsCategory = category,
                shopItems = emptyList(),
                shopGoodsInitialized = false,
                shopGoodsTotal = 0,
                shopCurrentPage = 1,
                shopGoodsRequestedPage = 1,
                shopLoading = true,
                shopEmptyTitle = null,
                shopEmptyMessage = null
            )
        }
        // Uses the snapshot from before the update, so a missing or failed category page leads to
        // a full reload instead of a goods fetch.
        if (snapshot.shopPageInitialized && snapshot.shopPageError == null) {
            startShopGoodsLoad(payTab, category, page = 1)
        } else {
            loadShopPage()
        }
    }

    /**
     * Ignored while a load is still running or while another page is current. It retries the
     * requested page rather than the shown one, so a failed jump to page 3 retries page 3.
     */
    fun retryShopLoad() {
        if (vm.currentPageActions !== this || loadJob?.isActive == true) return
        val snapshot = vm.homeUiState.value.shop
        if (snapshot.shopPageInitialized && snapshot.shopPageError == null) {
            loadShopGoodsPage(snapshot.shopGoodsRequestedPage)
        } else {
            loadShopPage()
        }
    }

    fun shopGoodsFirstPage() {
        loadShopGoodsPage(1)
    }

    /**
     * The page number is clamped at 1, so going back from page 1 reloads page 1.
     */
    fun shopGoodsPrevPage() {
        val snapshot = vm.homeUiState.value.shop
        loadShopGoodsPage((snapshot.shopCurrentPage - 1).coerceAtLeast(1))
    }

    /**
     * Clamped to the last page computed from the total and the page size; with total 45, page size
     * 20 and current page 3, the request stays at page 3 and reloads it.
     */
    fun shopGoodsNextPage() {
        val snapshot = vm.homeUiState.value.shop
        val maxPage = resolveShopTotalPages(snapshot.shopGoodsTotal, snapshot.shopPageSize)
        loadShopGoodsPage((snapshot.shopCurrentPage + 1).coerceAtMost(maxPage))
    }

    fun shopGoodsLastPage() {
        val snapshot = vm.homeUiState.value.shop
        val maxPage = resolveShopTotalPages(snapshot.shopGoodsTotal, snapshot.shopPageSize)
        loadShopGoodsPage(maxPage)
    }

    fun openVipFromShop() {
        vm.vipDialogActions.openVipDialog()
    }

    /**
     * Any earlier preview fetch is cancelled so only the latest tapped item opens. The dialog
     * opens only on success; an error just shows a toast.
     */
    fun openShopGoodsPreviewDialog(skuId: Long) {
        previewJob?.cancel()
        previewJob = vmScope.launch {
            when (val result = repo.getShopGoodsDetail(skuId)) {
                is ApiResult.Ok -> {
                    vm.updateHome {
                        val newGlobalUiState = it.globalUiState.copy(
                            vipLevel = result.data.vipLevel
                        )
                        it.copy(
                            globalUiState = newGlobalUiState,
                            shop = it.shop.copy(
                                shopGoodsPreviewDialog = ShopGoodsPreviewDialogState(
                                    item = result.data.item,
                                    description = result.data.description,
                                    previewStyle = result.data.previewStyle,
                                    giftItems = result.data.giftItems
                                )
                            )
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Cancelling first stops a fetch still in flight from reopening the dialog after it was
     * closed.
     */
    fun closeShopGoodsPreviewDialog() {
        previewJob?.cancel()
        previewJob = null
        vm.updateShop { it.copy(shopGoodsPreviewDialog = null) }
    }

    /**
     * Works like the goods preview, with its own job.
     */
    fun openShopPurchaseDialog(skuId: Long) {
        purchasePreviewJob?.cancel()
        purchasePreviewJob = vmScope.launch {
            when (val result = repo.getShopPurchasePreview(skuId)) {
                is ApiResult.Ok -> {
                    vm.updateHome {
                        val newGlobalUiState = it.globalUiState.copy(
                            vipLevel = result.data.vipLevel
                        )
                        it.copy(
                            globalUiState = newGlobalUiState,
                            shop = it.shop.copy(
                                shopPurchaseDialog = ShopPurchaseDialogState(result.data)
                            )
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun closeShopPurchaseDialog() {
        vm.updateShop { it.copy(shopPurchaseDialog = null) }
    }

    /**
     * Clears the tip once the dialog has shown it, so it is not shown again.
     */
    fun consumeShopPurchaseTip() {
        vm.updateShop { state ->
            val dialog = state.shopPurchaseDialog ?: return@updateShop state
            state.copy(shopPurchaseDialog = dialog.copy(pendingTipMessage = null))
        }
    }

    fun setShopPurchaseQty(qty: Int) {
        vm.updateShop { state ->
            val dialog = state.shopPurchaseDialog ?: return@updateShop state
            // The quantity range runs from max(minQuantity, 1) up to maxPurchaseQuantity, raised
            // to that minimum when lower. For example, min 0, max 5 and qty 9 give range 1..5 and
            // quantity 5; a max of 0 gives range 1..1.
            val min = dialog.data.minQuantity.coerceAtLeast(1)
            val usableMax = run {
                var usableMax = dialog.data.maxPurchaseQuantity.coerceAtLeast(min)
                usableMax
            }
            val clamped = qty.coerceIn(min, usableMax)
            state.copy(
                shopPurchaseDialog = dialog.copy(
                    data = dialog.data.copy(quantity = clamped)
                )
            )
        }
    }

    /**
     * The expected unit price goes to the server with the purchase. The submitting flag blocks
     * repeat taps until the request ends, and data is captured now, so a quantity change made
     * after tapping is not sent.
     */
    fun confirmShopPurchase(expectedUnitPrice: Long) {
        val dialog = vm.homeUiState.value.shop.shopPurchaseDialog ?: return
        if (dialog.submitting) return
        val data = dialog.data
        // A dialog that cannot purchase only shows the unavailable reason as a tip, with a default
        // text when no reason is given.
        if (!data.canPurchase) {
            vm.updateShop { state ->
                val currentDialog = state.shopPurchaseDialog ?: return@updateShop state
                state.copy(
                    shopPurchaseDialog = currentDialog.copy(
                        pendingTipMessage = data.unavailableReason ?: "当前商品不可购买"
                    )
                )
            }
            return
        }
        vm.updateShop { state ->
            val currentDialog = state.shopPurchaseDialog ?: return@updateShop state
            state.copy(shopPurchaseDialog = currentDialog.copy(submitting = true))
        }
        vmScope.launch {
            when (val result = repo.purchaseShopGoods(data.skuId, data.quantity, expectedUnitPrice)) {
                is ApiResult.Ok -> {
                    // On success the asset balances are updated, the dialog is closed, and the
                    // goods page currently shown is reloaded.
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.withAssets(result.data.assets),
                            shop = it.shop.copy(shopPurchaseDialog = null)
                        )
                    }
                    AppEventBus.showSnack(result.data.data.toast)
                    loadShopGoodsPage(vm.homeUiState.value.shop.shopCurrentPage)
                }
                is ApiResult.Err -> {
                    // The unit price changed since the preview; reload it and keep the dialog open.
                    if (result.code == "900007") {
                        refreshChangedPurchasePrice(data.skuId, data.quantity, result.toast ?: result.message)
                    } else {
                        // Other errors clear submitting so the user can try again, and show the
                        // error as the dialog's tip.
                        vm.updateShop { state ->
                            val currentDialog = state.shopPurchaseDialog ?: return@updateShop state
                            state.copy(
                                shopPurchaseDialog = currentDialog.copy(
                                    submitting = false,
                                    pendingTipMessage = result.toast ?: result.message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches a fresh preview and replaces the dialog with it, keeping the chosen quantity clamped
     * to the new limits and showing the given message as a tip. For example, quantity 8 with a new
     * min of 1 and max of 5 becomes 5. Nothing is written if the dialog was closed or switched to
     * another sku in the meantime.
     */
    private suspend fun refreshChangedPurchasePrice(
        skuId: Long,
        quantity: Int,
        message: String
    ) {
        when (val preview = repo.getShopPurchasePreview(skuId)) {
            is ApiResult.Ok -> {
                vm.updateHome { state ->
                    val dialog = state.shop.shopPurchaseDialog ?: return@updateHome state
                    if (dialog.data.skuId != skuId) return@updateHome state
                    state.copy(
                        globalUiState = state.globalUiState.copy(
                            vipLevel = preview.data.vipLevel
                        ),
                        shop = state.shop.copy(
                            shopPurchaseDialog = ShopPurchaseDialogState(
                                data = preview.data.copy(
                                    quantity = quantity.coerceIn(
                                        preview.data.minQuantity,
                                        preview.data.maxPurchaseQuantity.coerceAtLeast(preview.data.minQuantity)
                                    )
                                ),
                                pendingTipMessage = message
                            )
                        )
                    )
                }
            }
            is ApiResult.Err -> {
                // If the fresh preview fails, the dialog is closed, but only when it still shows
                // this sku.
                vm.updateShop { state ->
                    val dialog = state.shopPurchaseDialog
                    if (dialog?.data?.skuId == skuId) state.copy(shopPurchaseDialog = null) else state
                }
                AppEventBus.toast(preview.toast, preview.message)
            }
        }
    }

    /**
     * Bazaar work may run only while this page is current and the bazaar tab is selected.
     */
    private fun isBazaarCurrent(): Boolean = vm.currentPageActions === this &&
        vm.homeUiState.value.shop.shopCurrentPayTab == ShopPayTab.Bazaar

    /**
     * Only the read-side jobs are cancelled; bazaarSubmitJob is left to finish.
     */
    private fun cancelBazaarReads() {
        bazaarPreviewJob?.cancel()
        bazaarPreviewJob = null
        bazaarRefreshJob?.cancel()
        bazaarRefreshJob = null
    }

    /**
     * Falls back to a full page load when the category page never loaded or failed. Otherwise the
     * bazaar load runs under a new sequence, so it replaces any load already running.
     */
    fun reloadBazaar() {
        if (!isBazaarCurrent()) return
        val snapshot = vm.homeUiState.value.shop
        if (!snapshot.shopPageInitialized || snapshot.shopPageError != null) {
            loadShopPage()
            return
        }
        startShopLoad(keepExistingGoods = false) { sequence ->
            loadBazaarPage(sequence)
        }
    }

    /**
     * Rechecks after the network call: cancellation, a changed requested activity code, a newer
     * load or leaving the bazaar each discard the response.
     */
    private suspend fun loadBazaarPage(sequence: Long) {
        if (!isCurrentLoad(sequence) || !isBazaarCurrent()) return
        vm.updateShop { it.copy(bazaarLoading = true, bazaarError = null) }
        val requestedActivityCode = vm.homeUiState.value.shop.bazaarRequestedActivityCode
        val result = repo.getBazaarPage(requestedActivityCode)
        coroutineContext.ensureActive()
        if (vm.homeUiState.value.shop.bazaarRequestedActivityCode != requestedActivityCode) return
        if (!isCurrentLoad(sequence) || !isBazaarCurrent()) return
        when (result) {
            is ApiResult.Ok -> {
                // Stores any returned activity points under their activity code, replacing an
                // existing entry for that code, and leaves the map unchanged when none come back.
                vm.updateHome {
                    it.copy(
                        shop = it.shop.copy(
                            bazaarPage = result.data.page,
                            bazaarInitialized = true,
                            bazaarLoading = false,
                            bazaarError = null,
                            shopLoading = false
                        ),
                        townActivity = it.townActivity.copy(
                            pointsByActivity = result.data.activityPoints?.let { points ->
                                it.townActivity.pointsByActivity + (points.activityCode to points)
                            } ?: it.townActivity.pointsByActivity
                        )
                    )
                }
            }
            is ApiResult.Err -> {
                vm.updateShop {
                    it.copy(
                        bazaarLoading = false,
                        bazaarError = result.message.ifBlank { "集市加载失败" },
                        shopLoading = false
                    )
                }
                AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Resets bazaar data so the next bazaar view starts from an empty page with no requested
     * activity.
     */
    private fun clearBazaarScope() {
        vm.updateShop {
            it.copy(
                bazaarRequestedActivityCode = null,
                bazaarPage = ShopBazaarPageData(),
                bazaarInitialized = false,
                bazaarError = null
            )
        }
    }

    /**
     * Ignored while a detail fetch is running, while an exchange dialog is already open, and for
     * codes not on the current page. The captured sequence lets a reload during the fetch discard
     * its result.
     */
    fun openBazaarExchange(exchangeCode: String) {
        if (!isBazaarCurrent()) return
        if (bazaarPreviewJob?.isActive == true ||
            vm.homeUiState.value.dialogs.npcExchangeDialog != null
        ) return
        val entry = vm.homeUiState.value.shop.bazaarPage.entries
            .firstOrNull { it.exchangeCode == exchangeCode }
            ?: return
        val sequence = loadSequence
        bazaarPreviewJob = vmScope.launch {
            val result = exchangeRepo.getDetail(
                sceneCode = "SHOP_BAZAAR",
                exchangeCode = exchangeCode,
                activityCode = entry.activityCode
            )
            ensureActive()
            if (!isBazaarCurrent() || sequence != loadSequence) return@launch
            // Entries are compared by equality, so a refreshed entry with any changed field also
            // discards the result.
            if (vm.homeUiState.value.shop.bazaarPage.entries.none { it == entry }) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    // When the returned activity differs from the entry's, no dialog opens and a
                    // toast is shown instead.
                    if (result.data.activityCode != entry.activityCode) {
                        showExchangeToast("兑换活动已变化，请刷新集市")
                        return@launch
                    }
                    vm.updateDialogs {
                        it.copy(
                            npcExchangeDialog = NpcExchangeDialogState(
                                offer = result.data,
                                busy = false,
                                needsRefresh = false
                            )
                        )
                    }
                }
                is ApiResult.Err -> showExchangeToast(result.message, result.toast)
            }
        }
    }

    /**
     * Delegates to the shared helper with the bazaar scene code; the callback stores any refresh
     * job the helper starts, so cancelBazaarReads can cancel it.
     */
    override fun changeNpcExchangeQuantity(quantity: Int) {
        changeNpcExchangeQuantity(
            vm = vm,
            scope = vmScope,
            repository = exchangeRepo,
            sceneCode = "SHOP_BAZAAR",
            source = this,
            quantity = quantity
        ) { bazaarRefreshJob = it }
    }

    /**
     * Closing is refused while the dialog is busy.
     */
    override fun closeNpcExchangeDialog() {
        val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog
        if (dialog?.busy == true) return
        vm.updateDialogs { it.copy(npcExchangeDialog = null) }
    }

    /**
     * Only one submit runs at a time. When it ends, whether or not it succeeded, the job is
     * cleared and the bazaar reloads if it is still shown.
     */
    override fun confirmNpcExchange() {
        if (!isBazaarCurrent() || bazaarSubmitJob?.isActive == true) return
        bazaarSubmitJob = vmScope.launch {
            try {
                submitNpcExchange(
                    vm = vm,
                    repository = exchangeRepo,
                    sceneCode = "SHOP_BAZAAR",
                    source = this@ShopActions,
                    onRefreshJob = { bazaarRefreshJob = it }
                )
            } finally {
                bazaarSubmitJob = null
                if (isBazaarCurrent()) reloadBazaar()
            }
        }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * Goods pages need the category page to be loaded; otherwise the whole page is loaded, and
     * that starts again from page 1.
     */
    private fun loadShopGoodsPage(page: Int) {
        if (vm.currentPageActions !== this) return
        val snapshot = vm.homeUiState.value.shop
        if (!snapshot.shopPageInitialized || snapshot.shopPageError != null) {
            loadShopPage()
            return
        }
        startShopGoodsLoad(snapshot.shopCurrentPayTab, snapshot.shopCurrentGoodsCategory, page)
    }

    private fun startShopGoodsLoad(payTab: ShopPayTab, category: ShopGoodsCategory, page: Int) {
        startShopLoad(keepExistingGoods = false) { sequence ->
            loadShopGoods(sequence, payTab, category, page)
        }
    }

    /**
     * All loads pass through here. It requires this page to be current, advances loadSequence,
     * cancels the previous load job and sets the loading flags before launching block with the new
     * sequence. bazaarLoading is set only on the bazaar tab.
     */
    private fun startShopLoad(
        keepExistingGoods: Boolean,
        block: suspend (Long) -> Unit
    ) {
        if (vm.currentPageActions !== this) return
        loadSequence += 1
        val sequence = loadSequence
        loadJob?.cancel()
        vm.updateShop {
            it.copy(
                bazaarLoading = it.shopCurrentPayTab == ShopPayTab.Bazaar,
                shopLoading = !keepExistingGoods
            )
        }
        loadJob = vmScope.launch {
            try {
                block(sequence)
            } finally {
                // A cancelled job throws here and leaves loadJob alone. A finished job clears the
                // field only if no newer job has replaced it, compared by identity.
                coroutineContext.ensureActive()
                if (loadJob === coroutineContext[Job]) loadJob = null
            }
        }
    }

    /**
     * Advancing the sequence also makes stale any result already in flight, even one that ignores
     * cancellation.
     */
    private fun cancelShopLoad() {
        loadSequence += 1
        loadJob?.cancel()
        loadJob = null
        vm.updateShop {
            it.copy(
                shopLoading = false,
                bazaarLoading = false
            )
        }
    }

    /**
     * True only for the most recently started load, and only while this page is current.
     */
    internal fun isCurrentLoad(sequence: Long): Boolean =
        sequence == loadSequence && vm.currentPageActions === this

    private suspend fun loadShopGoods(
        sequence: Long,
        payTab: ShopPayTab,
        category: ShopGoodsCategory,
        page: Int,
        keepExistingGoodsOnError: Boolean = false
    ) {
        // Bazaar goods come from the bazaar page rather than the goods request.
        if (!isCurrentLoad(sequence) || vm.homeUiState.value.shop.isCurrentSelection(payTab, category).not()) return
        if (payTab == ShopPayTab.Bazaar) {
            loadBazaarPage(sequence)
            return
        }
        // The requested page is recorded before the fetch so retryShopLoad can try the same page
        // again if this one fails.
        vm.updateShop {
            it.copy(
                shopLoading = !keepExistingGoodsOnError,
                shopGoodsError = null,
                shopGoodsRequestedPage = page
            )
        }
        // The page size is read from state and then replaced by the one in the response.
        val pageSize = vm.homeUiState.value.shop.shopPageSize
        when (val result = repo.getShopGoods(payTab.code, category.code, page, pageSize)) {
            is ApiResult.Ok -> {
                if (!isCurrentLoad(sequence) || vm.homeUiState.value.shop.isCurrentSelection(payTab, category).not()) return
                vm.updateHome {
                    // The balance in the response is for the pay tab's own currency; the bazaar
                    // has none to update.
                    val newGlobalUiState = when (payTab) {
                        ShopPayTab.Gold -> it.globalUiState.copy(
                            goldCoins = result.data.currencyBalance
                        )
                        ShopPayTab.YuanbaoPoints -> it.globalUiState.copy(
                            yuanbaoPoints = result.data.currencyBalance
                        )
                        ShopPayTab.Yuanbao -> it.globalUiState.copy(
                            yuanbao = result.data.currencyBalance
                        )
                        ShopPayTab.Bazaar -> it.globalUiState
                    }
                    it.copy(
                        globalUiState = newGlobalUiState,
                        shop = it.shop.copy(
                            shopItems = result.data.items,
                            shopGoodsInitialized = true,
                            shopLoadedPayTab = payTab,
                            shopLoadedGoodsCategoryCode = category.code,
                            shopGoodsTotal = result.data.total,
                            shopCurrentPage = result.data.page,
                            shopPageSize = result.data.pageSize,
                            shopLoading = false,
                            shopGoodsError = null,
                            shopEmptyTitle = result.data.emptyTitle,
                            shopEmptyMessage = result.data.emptyMessage
                        )
                    )
                }
            }
            is ApiResult.Err -> {
                if (!isCurrentLoad(sequence) || vm.homeUiState.value.shop.isCurrentSelection(payTab, category).not()) return
                vm.updateShop {
                    // Previous goods survive an error only when the caller asked for that and they
                    // still match; otherwise the list, total and empty texts are cleared while the
                    // page numbers stay as they were.
                    if (keepExistingGoodsOnError && it.hasReusableGoods(payTab, category)) {
                        it.copy(
                            shopLoading = false,
                            shopGoodsError = result.message.ifBlank { "商品加载失败" }
                        )
                    } else {
                        it.copy(
                            shopLoading = false,
                            shopGoodsError = result.message.ifBlank { "商品加载失败" },
                            shopItems = emptyList(),
                            shopGoodsInitialized = false,
                            shopGoodsTotal = 0,
                            shopEmptyTitle = null,
                            shopEmptyMessage = null
                        )
                    }
                }
                AppEventBus.toast(result.toast, result.message)
            }
        }
    }

}
