/*
 * Runs a home-screen purchase dialog that shows one goods item under several currency tabs, from
 * loading its previews to confirming a purchase and passing on the result.
 * openGlobalPurchaseDialog loads the previews into the home state's dialogs, and
 * setGlobalPurchaseQty and consumeGlobalPurchaseTip edit that state. confirmGlobalPurchase marks
 * one tab as submitting and calls the purchase. On success it updates assets, closes the dialog
 * and passes the granted quantity to a chef-battle challenge dialog, the goods actions, the source
 * page and the current page, falling back to a reload event. Two jobs and the captured source page
 * are shared state, reset by closeGlobalPurchaseDialog and onSessionCleared.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ShopRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.GlobalPurchaseDialogUiState
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 全局购买对话框 + 购买确认（直接调用 purchaseShopGoods）。
 */
class GlobalPurchaseActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val shopRepo: ShopRepository,
) : FeatureActions {

    /**
     * Preview request for the dialog being opened; it is cancelled on each new open so an older
     * response cannot replace a newer dialog.
     */
    private var globalPurchaseJob: Job? = null
    /**
     * Purchase request in flight; cancelled before a new confirm, on close and on session clear.
     */
    private var globalPurchaseConfirmJob: Job? = null

    /** 发起本次全局购买对话框的来源页；未知来源时为 null。 */
    private var globalPurchaseSourceActions: FeatureActions? = null

    /**
     * The source page is captured now, when the dialog opens, because the current page may change
     * before a purchase finishes.
     */
    fun openGlobalPurchaseDialog(
        goodsCode: String,
        sourceActions: FeatureActions? = vm.currentPageActions,
    ) {
        // Cancels an earlier preview before the new source is stored, so only the latest open can
        // write the dialog.
        globalPurchaseJob?.cancel()
        globalPurchaseSourceActions = sourceActions
        globalPurchaseJob = scope.launch {
            when (val result = shopRepo.getGlobalPurchasePreview(goodsCode)) {
                is ApiResult.Err -> {
                    // No dialog will be shown, so the captured source is dropped as well.
                    globalPurchaseSourceActions = null
                    AppEventBus.toast(result.toast, result.message)
                }

                is ApiResult.Ok -> {
                    // The preview result holds the initial tab and one state per currency.
                    val (initial, states) = result.data
                    // With no currency states the dialog is not opened; only a snack is shown.
                    if (states.isEmpty()) {
                        globalPurchaseSourceActions = null
                        AppEventBus.showSnack("暂无可购买的货币类型")
                        return@launch
                    }
                    // The VIP level shown in the global UI is taken from the first currency state.
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.copy(vipLevel = states.first().data.vipLevel),
                            dialogs = it.dialogs.copy(
                                globalPurchaseDialog = GlobalPurchaseDialogUiState(
                                    states = states,
                                    defaultTab = initial
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Cancels the preview and purchase jobs, forgets the source page and removes the dialog from
     * state.
     */
    fun closeGlobalPurchaseDialog() {
        globalPurchaseJob?.cancel()
        globalPurchaseJob = null
        globalPurchaseConfirmJob?.cancel()
        globalPurchaseConfirmJob = null
        globalPurchaseSourceActions = null
        vm.updateDialogs { it.copy(globalPurchaseDialog = null) }
    }

    /**
     * Clears the pending tip once shown; does nothing when no dialog is open.
     */
    fun consumeGlobalPurchaseTip() {
        vm.updateDialogs { d ->
            val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
            d.copy(globalPurchaseDialog = dlg.copy(pendingTipMessage = null))
        }
    }

    /**
     * Only the state whose currency matches the tab gets the new quantity; the value is stored as
     * given, with no clamping here.
     */
    fun setGlobalPurchaseQty(tab: ShopPayTab, qty: Int) {
        vm.updateDialogs { d ->
            val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
            val newStates = dlg.states.map {
                if (it.data.currencyType == tab) it.copy(data = it.data.copy(quantity = qty)) else it
            }
            d.copy(globalPurchaseDialog = dlg.copy(states = newStates))
        }
    }

    /**
     * Reads a snapshot of the dialog and stops if there is no dialog, no state for the tab or a
     * submit already running for it, which blocks double taps. The caller's expected unit price
     * goes with the request.
     */
    fun confirmGlobalPurchase(tab: ShopPayTab, expectedUnitPrice: Long) {
        val current = vm.homeUiState.value.dialogs.globalPurchaseDialog ?: return
        val target = current.states.firstOrNull { it.data.currencyType == tab } ?: return
        if (target.submitting) return
        val dialog = target.data
        // An item that cannot be bought makes no request; the tip uses the given reason, or a
        // fixed message when the reason is null.
        if (!dialog.canPurchase) {
            vm.updateDialogs { d ->
                val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
                d.copy(globalPurchaseDialog = dlg.copy(pendingTipMessage = dialog.unavailableReason ?: "当前商品不可购买"))
            }
            return
        }
        // 全局购买：submitting 标记直接写入 globalPurchaseDialog
        vm.updateDialogs { d ->
            val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
            // Marks only the chosen tab as submitting; other tabs stay usable.
            val newStates = dlg.states.map { if (it.data.currencyType == tab) it.copy(submitting = true) else it }
            d.copy(globalPurchaseDialog = dlg.copy(states = newStates))
        }
        // Any earlier purchase job is cancelled before the new one starts.
        globalPurchaseConfirmJob?.cancel()
        globalPurchaseConfirmJob = scope.launch {
            when (
                val r = shopRepo.purchaseShopGoods(
                    skuId = dialog.skuId,
                    quantity = dialog.quantity,
                    expectedUnitPrice = expectedUnitPrice
                )
            ) {
                is ApiResult.Ok -> {
                    // Assets update and the dialog closes in a single state update.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.withAssets(r.data.assets),
                            dialogs = home.dialogs.copy(globalPurchaseDialog = null)
                        )
                    }
                    AppEventBus.showSnack(r.data.data.toast)
                    val purchasedGoodsCode = r.data.data.goodsCode
                    val grantedQuantity = r.data.data.grantedQuantity
                    // The chef-battle update is tried first and runs whatever the other handlers
                    // do.
                    val handledByChefBattle =
                        updateChefBattleChallengePostDialogAfterPurchase(purchasedGoodsCode, grantedQuantity)
                    // 本次全局购买的来源页（openGlobalPurchaseDialog 时捕获）
                    val sourceActions = globalPurchaseSourceActions
                    // Cleared before the handlers run so a later purchase cannot reuse this
                    // source.
                    globalPurchaseSourceActions = null
                    val handledByGoodsSelectDialog =
                        vm.goodsActions.onGlobalPurchaseSuccess(purchasedGoodsCode, grantedQuantity)
                    // The source page is asked only when the goods actions did not handle the
                    // purchase.
                    val handledBySourcePage = !handledByGoodsSelectDialog &&
                        (sourceActions?.onGlobalPurchaseSuccess(purchasedGoodsCode, grantedQuantity) ?: false)
                    // Through short-circuiting, the current page is asked only when no earlier
                    // handler took the purchase and it is a different object from the source page.
                    val handled =
                        handledByChefBattle ||
                            handledByGoodsSelectDialog ||
                            handledBySourcePage ||
                            // 来源页不是当前页时，再交给当前页处理
                            (sourceActions !== vm.currentPageActions &&
                                (vm.currentPageActions?.onGlobalPurchaseSuccess(
                                    purchasedGoodsCode,
                                    grantedQuantity
                                ) ?: false))
                    // 无人处理时回退到通用的刷新当前页事件
                    if (!handled) {
                        // The reload event is emitted only when every handler returned false.
                        AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                    }
                }
                is ApiResult.Err -> {
                    // This error code reloads the preview for the same sku and quantity instead of
                    // only showing a tip.
                    if (r.code == "900007") {
                        val stalePriceMessage = r.toast ?: r.message
                        refreshGlobalPurchasePrice(dialog.skuId, dialog.quantity, stalePriceMessage)
                    } else {
                        // Any other error clears submitting for the tab and shows the server's
                        // toast, or its message when the toast is null.
                        vm.updateDialogs { d ->
                            val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
                            val newStates = dlg.states.map {
                                if (it.data.currencyType == tab) it.copy(submitting = false) else it
                            }
                            d.copy(
                                globalPurchaseDialog = dlg.copy(
                                    states = newStates,
                                    pendingTipMessage = r.toast ?: r.message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the preview again for one sku and writes it into the open dialog with the given
     * message as a tip.
     */
    private suspend fun refreshGlobalPurchasePrice(skuId: Long, quantity: Int, message: String) {
        when (val refreshed = shopRepo.getShopPurchasePreview(skuId)) {
            is ApiResult.Ok -> vm.updateHome { home ->
                val current = home.dialogs.globalPurchaseDialog ?: return@updateHome home
                // The dialog may have closed or been replaced while the request ran, so state
                // changes only while a tab for this sku is still shown.
                if (current.states.none { it.data.skuId == skuId }) return@updateHome home
                val refreshedData = refreshed.data
                home.copy(
                    globalUiState = home.globalUiState.copy(vipLevel = refreshedData.vipLevel),
                    dialogs = home.dialogs.copy(
                        globalPurchaseDialog = current.copy(
                            states = current.states.map {
                                if (it.data.skuId == skuId) {
                                    // The matching tab is rebuilt from fresh data with its
                                    // quantity clamped, e.g. min 1 and max 10 turn 12 into 10.
                                    // When max is below min, e.g. max 0 and min 1, the upper bound
                                    // becomes 1, so coerceIn gets a valid range and 12 turns into
                                    // 1.
                                    ShopPurchaseDialogState(
                                        refreshedData.copy(
                                            quantity = quantity.coerceIn(
                                                refreshedData.minQuantity,
                                                refreshedData.maxPurchaseQuantity.coerceAtLeast(refreshedData.minQuantity)
                                            )
                                        )
                                    )
                                } else it
                            },
                            pendingTipMessage = message
                        )
                    )
                )
            }
            is ApiResult.Err -> {
                // On failure the dialog is closed only while it still shows this sku, then the
                // error toast is shown.
                vm.updateDialogs { d ->
                    val dlg = d.globalPurchaseDialog ?: return@updateDialogs d
                    if (dlg.states.none { it.data.skuId == skuId }) return@updateDialogs d
                    d.copy(globalPurchaseDialog = null)
                }
                AppEventBus.toast(refreshed.toast, refreshed.message)
            }
        }
    }

    /**
     * Returns true when any of the three challenge dialogs shows the bought goods code; all three
     * are then updated, and only those with that code change.
     */
    private fun updateChefBattleChallengePostDialogAfterPurchase(
        goodsCode: String,
        grantedQuantity: Long
    ): Boolean {
        // A blank code never matches, so nothing is updated.
        if (goodsCode.isBlank()) return false
        // A negative granted amount adds nothing, e.g. -3 becomes 0.
        val addedQuantity = grantedQuantity.coerceAtLeast(0L)
        val currentDialog = vm.homeUiState.value
        // The check reads a snapshot; the update below runs through updateHome.
        val hasDialog = listOf(
            currentDialog.friend.chefBattleChallengePostDialog,
            currentDialog.friendDetail.chefBattleChallengePostDialog,
            currentDialog.neighborDetail.chefBattleChallengePostDialog
        ).any { it?.challengePost?.goodsCode == goodsCode }
        if (!hasDialog) return false

        vm.updateHome { home ->
            home.copy(
                friend = home.friend.copy(
                    chefBattleChallengePostDialog = addOwnedToChallenge(
                        home.friend.chefBattleChallengePostDialog,
                        goodsCode,
                        addedQuantity
                    )
                ),
                friendDetail = home.friendDetail.copy(
                    chefBattleChallengePostDialog = addOwnedToChallenge(
                        home.friendDetail.chefBattleChallengePostDialog,
                        goodsCode,
                        addedQuantity
                    )
                ),
                neighborDetail = home.neighborDetail.copy(
                    chefBattleChallengePostDialog = addOwnedToChallenge(
                        home.neighborDetail.chefBattleChallengePostDialog,
                        goodsCode,
                        addedQuantity
                    )
                )
            )
        }
        return true
    }

    /**
     * Returns the dialog unchanged when it is null or for other goods; otherwise adds the quantity
     * to ownedCount.
     */
    private fun addOwnedToChallenge(
        dialog: ChefBattleChallengePostDialogState?,
        goodsCode: String,
        addedQuantity: Long
    ): ChefBattleChallengePostDialogState? {
        if (dialog == null || dialog.challengePost.goodsCode != goodsCode) return dialog
        return dialog.copy(
            challengePost = dialog.challengePost.copy(
                ownedCount = dialog.challengePost.ownedCount + addedQuantity
            )
        )
    }

    /**
     * Cancels both jobs and drops the source page but leaves dialog state unchanged.
     */
    override fun onSessionCleared() {
        globalPurchaseJob?.cancel()
        globalPurchaseJob = null
        globalPurchaseConfirmJob?.cancel()
        globalPurchaseConfirmJob = null
        globalPurchaseSourceActions = null
    }

    /**
     * Navigation is passed straight to the view model.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }
}
