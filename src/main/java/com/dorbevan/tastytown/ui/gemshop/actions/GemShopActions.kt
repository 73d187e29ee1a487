/*
 * Runs the gem shop page of the home screen. Each user action launches a coroutine on the view
 * model's scope, calls GemShopRepository (or WarehouseRepository for item detail) and folds the
 * ApiResult into the gemShop slice of HomeViewModel's state through updateGemShop. Each request
 * kind keeps its own Job field, so a new request of that kind cancels the previous one, and
 * onLeave cancels them all. Errors set an error field and show a snack, using the toast text when
 * present. After a successful exchange or refine, counts are patched in the refine list, the
 * exchange options and the open refine dialog, and ensureValidState drops a dialog selection whose
 * option no longer appears.
 */
package com.dorbevan.tastytown.ui.gemshop.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.GemShopRepository
import com.dorbevan.tastytown.data.repository.WarehouseRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryDrawUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineDialogUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListItemUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineResultType
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineResultUi
import com.dorbevan.tastytown.ui.gemshop.state.GemShopUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page actions bound to one HomeViewModel. While this instance is vm.currentPageActions, purchase
 * and lottery hooks can refresh its data.
 */
class GemShopActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {
    internal val repo = GemShopRepository()
    private val warehouseRepo = WarehouseRepository()
    /**
     * One handle per request kind. Replacing a handle always cancels the old job first, so each
     * kind has at most one request in flight.
     */
    private var infoLoadJob: Job? = null
    private var refineLoadJob: Job? = null
    private var refineSilentRefreshJob: Job? = null
    private var refineDialogJob: Job? = null
    private var refineSubmitJob: Job? = null
    private var exchangeLoadJob: Job? = null
    private var exchangeSubmitJob: Job? = null
    private var exchangeDetailJob: Job? = null
    private var recycleLoadJob: Job? = null
    private var recycleSubmitJob: Job? = null
    /**
     * Counts refine results shown since the dialog was opened. It is copied into
     * refineLastResult.attemptNonce so two identical outcomes in a row still differ. onLeave and
     * closeRefineDialog reset it to 0.
     */
    private var refineAttemptNonce: Long = 0L

    /**
     * Registers this page, then always reloads page 1. refreshOpenRefineDialog returns at once
     * unless a refine dialog is still held in state, for example one left open when the page was
     * last exited.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        loadRefineList(page = 1)
        refreshOpenRefineDialog()
    }

    /**
     * Returns true when the goods code belongs to this page. Codes with the GEM_ESSENCE_ prefix
     * refresh the list quietly, gem crystal reloads the open dialog, and the fitness card is
     * claimed but triggers no work. Any other code returns false.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return when {
            goodsCode.isGemEssenceGoodsCode() -> {
                refreshRefineListSilently()
                true
            }
            goodsCode == "PROP_GEM_CRYSTAL" -> {
                refreshOpenRefineDialog()
                true
            }
            goodsCode == "PROP_FITNESS_CARD" -> true
            else -> false
        }
    }

    /**
     * Cancels every job and resets the nonce but leaves the gemShop state as it is, so dialog
     * fields survive until the next onEnter reloads them.
     */
    override fun onLeave() {
        vm.currentPageActions = null
        infoLoadJob?.cancel()
        infoLoadJob = null
        refineLoadJob?.cancel()
        refineLoadJob = null
        refineSilentRefreshJob?.cancel()
        refineSilentRefreshJob = null
        refineDialogJob?.cancel()
        refineDialogJob = null
        refineSubmitJob?.cancel()
        refineSubmitJob = null
        exchangeLoadJob?.cancel()
        exchangeLoadJob = null
        exchangeSubmitJob?.cancel()
        exchangeSubmitJob = null
        exchangeDetailJob?.cancel()
        exchangeDetailJob = null
        recycleLoadJob?.cancel()
        recycleLoadJob = null
        recycleSubmitJob?.cancel()
        recycleSubmitJob = null
        refineAttemptNonce = 0L
    }

    /**
     * Shows the dialog at once in a loading state with the old content and error cleared, then
     * fills it from the repository.
     */
    fun openInfoDialog() {
        infoLoadJob?.cancel()
        infoLoadJob = vmScope.launch {
            vm.updateGemShop {
                it.copy(
                    infoDialogVisible = true,
                    infoLoading = true,
                    infoError = null,
                    infoDialog = null
                )
            }
            try {
                when (val result = repo.getInfoDialog()) {
                    is ApiResult.Ok -> vm.updateGemShop {
                        it.copy(infoLoading = false, infoDialog = result.data, infoError = null)
                    }

                    is ApiResult.Err -> {
                        vm.updateGemShop {
                            it.copy(
                                infoLoading = false,
                                infoError = result.message
                            )
                        }
                        AppEventBus.showSnack(result.toast ?: result.message)
                    }
                }
            } finally {
                // The field is cleared only if it still points to this coroutine. A newer
                // openInfoDialog may already have stored its own job, and nulling that would lose
                // the handle closeInfoDialog needs to cancel it. The finally block also runs on
                // cancellation.
                if (infoLoadJob === coroutineContext[Job]) {
                    infoLoadJob = null
                }
            }
        }
    }

    fun closeInfoDialog() {
        infoLoadJob?.cancel()
        infoLoadJob = null
        vm.updateGemShop {
            it.copy(
                infoDialogVisible = false,
                infoLoading = false,
                infoDialog = null,
                infoError = null
            )
        }
    }

    /**
     * The default page is read when the call is made, so loadRefineList() reloads whatever page is
     * current.
     */
    private fun loadRefineList(page: Int = vm.homeUiState.value.gemShop.refinePage) {
        refineLoadJob?.cancel()
        refineLoadJob = vmScope.launch {
            val snapshot = vm.homeUiState.value.gemShop
            // Page and size are floored at 1, so a stored page of 0 or a page size of 0 is
            // requested as 1.
            val requestedPage = page.coerceAtLeast(1)
            val requestedPageSize = snapshot.refinePageSize.coerceAtLeast(1)
            vm.updateGemShop { it.copy(refineLoading = true, refineError = null) }
            when (val result = repo.getRefineList(requestedPage, requestedPageSize)) {
                is ApiResult.Ok -> vm.updateGemShop {
                    // Page, size and totals come from the response rather than the request, so the
                    // state follows whatever page the server actually returned.
                    it.copy(
                        refineLoading = false,
                        pageIconUrl = result.data.pageIconUrl,
                        refineItems = result.data.refineItems,
                        refinePage = result.data.page,
                        refinePageSize = result.data.pageSize,
                        refineTotal = result.data.total,
                        refineTotalPages = result.data.totalPages,
                        refineListLoaded = true,
                        refineError = null,
                        refineLastResult = if (it.refineDialogOptionId == null) null else it.refineLastResult
                    ).ensureValidState()
                }

                is ApiResult.Err -> {
                    vm.updateGemShop {
                        it.copy(
                            refineLoading = false,
                            refineError = result.message
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Issues the same request as loadRefineList but never sets refineLoading, never records an
     * error and never shows a snack. On Err the state stays unchanged. Because it uses its own
     * job, it neither cancels nor is cancelled by a visible page load.
     */
    internal fun refreshRefineListSilently(page: Int = vm.homeUiState.value.gemShop.refinePage) {
        refineSilentRefreshJob?.cancel()
        refineSilentRefreshJob = vmScope.launch {
            try {
                val snapshot = vm.homeUiState.value.gemShop
                val requestedPage = page.coerceAtLeast(1)
                val requestedPageSize = snapshot.refinePageSize.coerceAtLeast(1)
                when (val result = repo.getRefineList(requestedPage, requestedPageSize)) {
                    is ApiResult.Ok -> vm.updateGemShop {
                        it.copy(
                            pageIconUrl = result.data.pageIconUrl,
                            refineItems = result.data.refineItems,
                            refinePage = result.data.page,
                            refinePageSize = result.data.pageSize,
                            refineTotal = result.data.total,
                            refineTotalPages = result.data.totalPages,
                            refineListLoaded = true,
                            refineError = null
                        ).ensureValidState()
                    }

                    is ApiResult.Err -> Unit
                }
            } finally {
                if (refineSilentRefreshJob === coroutineContext[Job]) {
                    refineSilentRefreshJob = null
                }
            }
        }
    }

    /**
     * Each paging call is a no-op while a load is running or when the target lies outside
     * 1..refineTotalPages. For example, on page 3 of 3, next and last do nothing.
     */
    fun refineFirstPage() {
        val state = vm.homeUiState.value.gemShop
        if (state.refinePage > 1 && !state.refineLoading) {
            loadRefineList(page = 1)
        }
    }

    fun refinePrevPage() {
        val state = vm.homeUiState.value.gemShop
        if (state.refinePage > 1 && !state.refineLoading) {
            loadRefineList(page = state.refinePage - 1)
        }
    }

    fun refineNextPage() {
        val state = vm.homeUiState.value.gemShop
        if (state.refinePage < state.refineTotalPages && !state.refineLoading) {
            loadRefineList(page = state.refinePage + 1)
        }
    }

    fun refineLastPage() {
        val state = vm.homeUiState.value.gemShop
        if (state.refinePage < state.refineTotalPages && !state.refineLoading) {
            loadRefineList(page = state.refineTotalPages)
        }
    }

    /**
     * The dialog becomes visible before the list arrives, and any previous exchange result is
     * cleared so it does not show over the fresh list.
     */
    fun openExchangeDialog() {
        vm.updateGemShop {
            it.copy(
                exchangeDialogVisible = true,
                exchangeError = null,
                exchangeLastResult = null
            )
        }
        exchangeLoadJob?.cancel()
        exchangeLoadJob = vmScope.launch {
            loadExchangeList()
        }
    }

    private suspend fun loadExchangeList() {
        vm.updateGemShop { it.copy(exchangeLoading = true, exchangeError = null) }
        when (val result = repo.getExchangeList()) {
            is ApiResult.Ok -> vm.updateGemShop {
                it.copy(
                    exchangeLoading = false,
                    exchangeOptions = result.data.exchangeOptions,
                    exchangeError = null
                )
            }

            is ApiResult.Err -> {
                vm.updateGemShop { it.copy(exchangeLoading = false, exchangeError = result.message) }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Exchange options and any error are kept after closing. The next open replaces them once the
     * load returns.
     */
    fun closeExchangeDialog() {
        exchangeLoadJob?.cancel()
        exchangeLoadJob = null
        exchangeSubmitJob?.cancel()
        exchangeSubmitJob = null
        vm.updateGemShop {
            it.copy(
                exchangeDialogVisible = false,
                exchangeLoading = false,
                exchangeSubmittingGoodsCode = null,
                exchangeLastResult = null
            )
        }
    }

    /**
     * The tip message is reset to empty so a tip from an earlier session of the dialog does not
     * reappear.
     */
    fun openRecycleDialog() {
        vm.updateGemShop {
            it.copy(
                recycleDialogVisible = true,
                recycleError = null,
                recycleLastResult = null,
                recycleTipMessage = ""
            )
        }
        recycleLoadJob?.cancel()
        recycleLoadJob = vmScope.launch {
            loadRecycleList()
        }
    }

    private suspend fun loadRecycleList() {
        vm.updateGemShop { it.copy(recycleLoading = true, recycleError = null) }
        when (val result = repo.getRecycleList()) {
            is ApiResult.Ok -> vm.updateGemShop {
                it.copy(
                    recycleLoading = false,
                    recycleSlots = result.data.recycleSlots,
                    recycleError = null
                )
            }

            is ApiResult.Err -> {
                vm.updateGemShop { it.copy(recycleLoading = false, recycleError = result.message) }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeRecycleDialog() {
        recycleLoadJob?.cancel()
        recycleLoadJob = null
        recycleSubmitJob?.cancel()
        recycleSubmitJob = null
        vm.updateGemShop {
            it.copy(
                recycleDialogVisible = false,
                recycleLoading = false,
                recycleSubmittingSlotId = null,
                recycleLastResult = null,
                recycleTipMessage = ""
            )
        }
    }

    /**
     * The option is checked against the currently loaded list and must have at least one essence
     * owned. A submission is refused while either the state marker or the job shows one already in
     * progress.
     */
    fun exchangeOption(optionId: String) {
        val state = vm.homeUiState.value.gemShop
        val option = state.exchangeOptions.firstOrNull { it.id == optionId }
        if (option == null) {
            AppEventBus.showSnack("兑换条目不存在，请刷新后再试。")
            return
        }
        if (option.essenceOwned <= 0) {
            AppEventBus.showSnack("精华不足，先准备材料。")
            return
        }
        if (state.exchangeSubmittingGoodsCode != null || exchangeSubmitJob?.isActive == true) return
        // The marker is set before the launch, so a second tap in the meantime hits the guard
        // above.
        vm.updateGemShop { it.copy(exchangeSubmittingGoodsCode = option.goodsCode) }
        exchangeSubmitJob = vmScope.launch {
            executeExchangeOption(option)
        }
    }

    /**
     * On success, applyExchangeResult clears the submitting marker. On failure it is cleared here,
     * so the row can be tried again.
     */
    private suspend fun executeExchangeOption(option: GemExchangeDialogOptionUi) {
        when (val result = repo.executeExchange(option.goodsCode)) {
            is ApiResult.Ok -> vm.updateGemShop { it.applyExchangeResult(result.data) }

            is ApiResult.Err -> {
                vm.updateGemShop { it.copy(exchangeSubmittingGoodsCode = null) }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * A null or non-positive id is rejected before any request. On success the detail opens in the
     * shared goods dialog through updateDialogs, not in gem shop state.
     */
    fun openExchangeRewardDetail(userGoodsId: Long?) {
        if (userGoodsId == null || userGoodsId <= 0L) {
            AppEventBus.showSnack("暂时无法打开物品详情")
            return
        }
        exchangeDetailJob?.cancel()
        exchangeDetailJob = vmScope.launch {
            when (val result = warehouseRepo.getWarehouseGoodsDetail(userGoodsId)) {
                is ApiResult.Ok -> {
                    vm.updateDialogs {
                        it.copy(
                            goodsDialog = GoodsDialogState.Detail(detail = result.data)
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Problems are reported through the recycle dialog's own tip, not a snack. A new submit is
     * refused while a slot is marked as submitting, and any earlier recycle job is cancelled
     * first.
     */
    fun recycleGem(slotId: String) {
        val state = vm.homeUiState.value.gemShop
        val slot = state.recycleSlots.firstOrNull { it.id == slotId }
        if (slot == null) {
            showRecycleTip("回收条目不存在，请刷新后再试。")
            return
        }
        if (slot.ownedCount <= 0) {
            showRecycleTip("该回收格没有可回收宝石。")
            return
        }
        if (state.recycleSubmittingSlotId != null) return
        recycleSubmitJob?.cancel()
        recycleSubmitJob = vmScope.launch {
            executeRecycleSlot(slotId = slotId)
        }
    }

    /**
     * The version is bumped on every call, so the same text shown twice still counts as a new tip.
     * Two taps on an empty slot give versions n+1 and n+2.
     */
    private fun showRecycleTip(message: String) {
        vm.updateGemShop {
            it.copy(recycleTipMessage = message, recycleTipVersion = it.recycleTipVersion + 1)
        }
    }

    /**
     * The option must exist in the loaded list. The selection is stored inside the coroutine, and
     * the previous dialog and result are cleared while loading.
     */
    fun openRefineDialog(optionId: String) {
        val option = vm.homeUiState.value.gemShop.refineItems.firstOrNull { it.id == optionId }
        if (option == null) {
            AppEventBus.showSnack("精炼条目不存在，请刷新后再试。")
            return
        }
        refineDialogJob?.cancel()
        refineDialogJob = vmScope.launch {
            vm.updateGemShop {
                it.copy(
                    refineDialogOptionId = optionId,
                    refineDialogLoading = true,
                    refineDialog = null,
                    refineLastResult = null
                )
            }
            when (val result = repo.getRefineDialog(option.goodsCode)) {
                is ApiResult.Ok -> vm.updateGemShop {
                    // Only gemCrystal is taken from the response's wallet. The other wallet fields
                    // keep the page's values, and the merged wallet goes into both the dialog and
                    // the page so they show the same crystal count.
                    val mergedWallet = it.wallet.copy(gemCrystal = result.data.wallet.gemCrystal)
                    it.copy(
                        refineDialogLoading = false,
                        refineDialog = result.data.copy(wallet = mergedWallet),
                        wallet = mergedWallet
                    )
                }

                is ApiResult.Err -> {
                    // On failure the selection is dropped as well, so startRefine will refuse
                    // until an option is opened again.
                    vm.updateGemShop {
                        it.copy(
                            refineDialogOptionId = null,
                            refineDialogLoading = false,
                            refineDialog = null
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Re-fetches the dialog by the goods code it currently shows. The returned option id becomes
     * the selection, and the list row with the same goods code is rebuilt from the dialog so both
     * show the same counts. On Err the dialog stays as it was and only a snack is shown.
     */
    private fun refreshOpenRefineDialog() {
        val current = vm.homeUiState.value.gemShop.refineDialog ?: return
        refineDialogJob?.cancel()
        refineDialogJob = vmScope.launch {
            when (val result = repo.getRefineDialog(current.refineOption.goodsCode)) {
                is ApiResult.Ok -> vm.updateGemShop {
                    val mergedWallet = it.wallet.copy(gemCrystal = result.data.wallet.gemCrystal)
                    val updatedDialog = result.data.copy(wallet = mergedWallet)
                    val nextOptionId = updatedDialog.refineOption.id
                    val nextRefineItems = it.refineItems.map { item ->
                        if (item.goodsCode == updatedDialog.refineOption.goodsCode) {
                            updatedDialog.toRefineListItem()
                        } else {
                            item
                        }
                    }
                    it.copy(
                        refineItems = nextRefineItems,
                        refineDialogOptionId = nextOptionId,
                        refineDialog = updatedDialog,
                        wallet = mergedWallet
                    )
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Cancels loading and submitting and resets the nonce before clearing the dialog state, so a
     * result still in flight cannot write into a closed dialog.
     */
    fun closeRefineDialog() {
        refineDialogJob?.cancel()
        refineDialogJob = null
        refineSubmitJob?.cancel()
        refineSubmitJob = null
        refineAttemptNonce = 0L
        vm.updateGemShop {
            it.copy(
                refineDialogOptionId = null,
                refineDialogLoading = false,
                refineDialog = null,
                refineSubmitting = false,
                refineLastResult = null
            )
        }
    }

    /**
     * The code passed starts with GEM_ESSENCE_, so a purchase reported back with that code takes
     * the quiet list refresh in onGlobalPurchaseSuccess.
     */
    fun buyGemEssence() {
        vm.globalPurchaseActions.openGlobalPurchaseDialog("GEM_ESSENCE_ORIGIN_STONE_STAR1")
    }

    /**
     * Checks run in this order: an option is selected, the loaded dialog belongs to that option (a
     * dialog left over for another option is refused), the dialog allows refining, and no submit
     * is already running. The disabled reason is preferred over the generic text.
     */
    fun startRefine() {
        val state = vm.homeUiState.value.gemShop
        val optionId = state.refineDialogOptionId
        if (optionId == null) {
            AppEventBus.showSnack("请先选择要精炼的精华。")
            return
        }
        val dialog = state.refineDialog
        if (dialog == null || dialog.refineOption.id != optionId) {
            AppEventBus.showSnack("精炼弹窗数据未加载，请刷新后再试。")
            return
        }
        if (!dialog.canRefine) {
            AppEventBus.showSnack(dialog.disabledReason ?: "材料不足，暂不能精炼。")
            return
        }
        if (state.refineSubmitting) return

        refineSubmitJob?.cancel()
        refineSubmitJob = vmScope.launch {
            vm.updateGemShop { it.copy(refineSubmitting = true) }
            when (val result = repo.executeRefine(dialog.refineOption.goodsCode)) {
                is ApiResult.Ok -> {
                    // applyRefineResult leaves refineDialogOptionId set, so the list reload below
                    // keeps the last result that was just written.
                    vm.updateGemShop { current ->
                        current.applyRefineResult(result.data)
                    }
                    // Reloads the current page with the loading indicator to pick up the server's
                    // counts after the local patch.
                    loadRefineList()
                    AppEventBus.showSnack(result.data.message)
                }

                is ApiResult.Err -> {
                    vm.updateGemShop { it.copy(refineSubmitting = false) }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun promptBuyGemCrystal() {
        vm.globalPurchaseActions.openGlobalPurchaseDialog("PROP_GEM_CRYSTAL")
    }

    /**
     * Discarded rewards are ignored. Refreshes happen only while this page is the current one, so
     * rewards received elsewhere trigger no requests.
     */
    fun onLotteryReward(result: GemLotteryDrawUi) {
        if (result.rewardDiscarded) return
        when (result.rewardGoodsCode) {
            "PROP_GEM_CRYSTAL" -> {
                if (vm.currentPageActions === this) {
                    refreshOpenRefineDialog()
                }
            }

            else -> {
                if (result.rewardGoodsCode?.isGemEssenceGoodsCode() == true && vm.currentPageActions === this) {
                    refreshRefineListSilently()
                }
            }
        }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    /**
     * The selected id is kept if it matches the open dialog's option or any list row; otherwise
     * everything tied to the dialog is reset. For example, with "b" selected, a dialog for "a" and
     * "b" in the list, the id stays "b" but the dialog is dropped because its option id differs.
     */
    private fun GemShopUiState.ensureValidState(): GemShopUiState {
        val optionId = refineDialogOptionId?.takeIf { optionId ->
            refineDialog?.refineOption?.id == optionId || refineItems.any { it.id == optionId }
        }
        return copy(
            refineDialogOptionId = optionId,
            refineDialog = refineDialog?.takeIf { it.refineOption.id == optionId },
            refineDialogLoading = if (optionId == null) false else refineDialogLoading,
            refineSubmitting = if (optionId == null) false else refineSubmitting,
            refineLastResult = if (optionId == null) null else refineLastResult
        )
    }

    /**
     * Decrements essenceOwned by one, floored at 0, for the source goods code in the exchange
     * options, the refine list and the open dialog, so 1 becomes 0 and 0 stays 0. It also clears
     * the submitting marker and stores the result for display.
     */
    internal fun GemShopUiState.applyExchangeResult(result: GemExchangeExecuteUi): GemShopUiState {
        val sourceGoodsCode = result.sourceGoodsCode
        val nextDialog = refineDialog?.let { dialog ->
            if (dialog.refineOption.goodsCode == sourceGoodsCode) {
                dialog.copy(
                    refineOption = dialog.refineOption.copy(
                        essenceOwned = (dialog.refineOption.essenceOwned - 1).coerceAtLeast(0)
                    )
                )
            } else {
                dialog
            }
        }
        return copy(
            exchangeOptions = exchangeOptions.map { item ->
                if (item.goodsCode == sourceGoodsCode) {
                    item.copy(essenceOwned = (item.essenceOwned - 1).coerceAtLeast(0))
                } else {
                    item
                }
            },
            exchangeSubmittingGoodsCode = null,
            exchangeLastResult = result,
            refineItems = refineItems.map { item ->
                if (item.goodsCode == sourceGoodsCode) {
                    item.copy(essenceOwned = (item.essenceOwned - 1).coerceAtLeast(0))
                } else {
                    item
                }
            },
            refineDialog = nextDialog
        )
    }

    /**
     * Builds the next state from the server's dialog and wallet and also advances
     * refineAttemptNonce as a side effect, so each call yields a new attemptNonce.
     */
    private fun GemShopUiState.applyRefineResult(result: GemRefineExecuteUi): GemShopUiState {
        val nextWallet = wallet.copy(gemCrystal = result.wallet.gemCrystal)
        val nextDialog = result.dialog.copy(wallet = nextWallet)
        val oldQualityNo = refineDialog?.refineOption?.qualityNo
        // An upgrade is counted only when there was a prior dialog and its quality number rose.
        // With no dialog the old quality is null and this is false.
        val upgraded = result.success &&
            oldQualityNo != null &&
            nextDialog.refineOption.qualityNo > oldQualityNo
        // Reaching the maximum is detected by comparing the dialog's disabled reason text.
        val reachedMax = result.success &&
            nextDialog.disabledReason == "已达最高等级"
        refineAttemptNonce += 1L
        val nextOptionId = nextDialog.refineOption.id
        return copy(
            refineDialogOptionId = nextOptionId,
            refineDialog = nextDialog,
            refineSubmitting = false,
            wallet = nextWallet,
            refineLastResult = GemRefineResultUi(
                type = if (result.success) GemRefineResultType.SuccessUpgrade else GemRefineResultType.Failure,
                text = result.message,
                attemptNonce = refineAttemptNonce,
                celebrateQualityUpgrade = upgraded,
                celebrateMaxQuality = reachedMax
            ),
            refineItems = refineItems.map { item ->
                val inventoryDelta = item.goodsCode.refineInventoryDelta(result)
                // Rows whose code is neither source nor reward are returned unchanged. A source
                // row drops by one, so 3 becomes 2.
                val updatedItem = if (inventoryDelta == 0) {
                    item
                } else {
                    item.copy(
                        essenceOwned = (item.essenceOwned + inventoryDelta).coerceAtLeast(0)
                    )
                }
                // The reward row is rebuilt from the server dialog instead of the local delta, so
                // its count comes from the server.
                if (item.goodsCode == result.rewardGoodsCode) {
                    nextDialog.toRefineListItem()
                } else {
                    updatedItem
                }
            },
            exchangeOptions = exchangeOptions.map { item ->
                val inventoryDelta = item.goodsCode.refineInventoryDelta(result)
                // Exchange options get only the local delta. They have no dialog data to copy
                // from.
                if (inventoryDelta == 0) item else item.copy(
                    essenceOwned = (item.essenceOwned + inventoryDelta).coerceAtLeast(0)
                )
            }
        )
    }

    /**
     * Copies the dialog option's fields into a list row, used so a refreshed dialog and its row
     * show the same values.
     */
    private fun GemRefineDialogUi.toRefineListItem(): GemRefineListItemUi {
        return GemRefineListItemUi(
            id = refineOption.id,
            goodsCode = refineOption.goodsCode,
            qualityNo = refineOption.qualityNo,
            qualityCode = refineOption.qualityCode,
            star = refineOption.star,
            essenceName = refineOption.essenceName,
            imageUrl = refineOption.imageUrl,
            essenceOwned = refineOption.essenceOwned
        )
    }

    /**
     * Gives -1 for the source code, +1 for the reward code, and 0 when a code is both or neither.
     * If source and reward are the same code, the count is unchanged.
     */
    private fun String.refineInventoryDelta(result: GemRefineExecuteUi): Int {
        var delta = 0
        if (this == result.sourceGoodsCode) delta -= 1
        if (this == result.rewardGoodsCode) delta += 1
        return delta
    }

    private fun String.isGemEssenceGoodsCode(): Boolean {
        return startsWith("GEM_ESSENCE_")
    }
}
