/*
 * Drives the goods selection dialog and the goods use and discard dialogs for the home screen.
 * Each flow calls WarehouseRepository in vmScope, writes dialog state through vm.updateDialogs,
 * and reports errors through AppEventBus toasts. After a successful use or discard, it patches
 * global and warehouse state, runs a follow-up for the flow that started the use, then refreshes
 * the warehouse page or emits ReloadCurrentPage. Three fields track shared progress:
 * goodsSelectLoadJob and goodsSelectLoadAction record the latest selection load so a newer one
 * cancels an older one. pendingUseAction carries the originating action from the selection dialog
 * into the confirm dialog.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.WarehouseRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogItemUi
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseDiscardResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseUseResult
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class GoodsActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {
    internal val repo = WarehouseRepository()
    /**
     * Set only by openUsePreviewFromSelect and read by confirmUse, so the follow-up in
     * handleUseAction runs for uses that began in the selection dialog; openGoodsSelect,
     * openUsePreview and closeGoodsDialog reset it to null.
     */
    private var pendingUseAction: GoodsSelectItemAction? = null
    /**
     * Holds the most recent selection load or refresh; every new load cancels it first, so a
     * slower, older response cannot overwrite a newer dialog.
     */
    private var goodsSelectLoadJob: Job? = null
    /**
     * Records the action of the last requested open even before the dialog exists in state, so
     * closeGoodsSelectFor can close a dialog that is still loading; only closeGoodsSelect clears
     * it.
     */
    private var goodsSelectLoadAction: GoodsSelectItemAction? = null

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    override fun onSessionCleared() {
        closeGoodsSelect()
        vm.updateDialogs { it.copy(goodsDialog = null) }
    }

    fun openGoodsSelect(
        scene: String,
        itemAction: GoodsSelectItemAction = GoodsSelectItemAction.WarehouseUse
    ) {
        pendingUseAction = null
        goodsSelectLoadJob?.cancel()
        goodsSelectLoadAction = itemAction
        goodsSelectLoadJob = vmScope.launch {
            when (val result = repo.getGoodsSelect(scene)) {
                is ApiResult.Ok -> {
                    // If the job was cancelled after the repository returned, for example by
                    // closeGoodsSelect, this throws instead of reopening a dialog the user already
                    // closed.
                    ensureActive()
                    vm.updateDialogs {
                        // The scene and action are stamped onto the loaded data because later
                        // calls branch on dialog.sceneCode and dialog.itemAction.
                        it.copy(goodsSelectDialog = result.data.copy(sceneCode = scene, itemAction = itemAction))
                    }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun openStaminaSupplement(itemAction: GoodsSelectItemAction = GoodsSelectItemAction.WarehouseUse) {
        openGoodsSelect(
            scene = "CLASSROOM_STAMINA_CARD",
            itemAction = itemAction
        )
    }

    /**
     * Returns true when the purchase belongs to the open selection dialog and a refresh has been
     * started; returns false when no dialog is open, nothing was granted, or no case matches.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val dialog = vm.homeUiState.value.dialogs.goodsSelectDialog ?: return false
        val staminaPurchase = dialog.sceneCode == "CLASSROOM_STAMINA_CARD" && goodsCode == "PROP_FITNESS_CARD"
        val certificatePurchase = dialog.itemAction == GoodsSelectItemAction.ClassroomUpgrade &&
                (dialog.items.any { it.goodsCode == goodsCode } ||
                        dialog.bottomAction.goodsCode == goodsCode)
        val warehouseExpansionPurchase = dialog.sceneCode == "WAREHOUSE_EXPANSION" &&
                dialog.itemAction == GoodsSelectItemAction.WarehouseUse &&
                (dialog.items.any { it.goodsCode == goodsCode } ||
                        dialog.bottomAction.goodsCode == goodsCode)
        // Example: an open stamina-scene dialog with goodsCode PROP_FITNESS_CARD and
        // grantedQuantity 2 passes, while grantedQuantity 0 returns false even for a matching
        // code.
        if (grantedQuantity <= 0L || (!staminaPurchase && !certificatePurchase && !warehouseExpansionPurchase)) return false

        // This exact instance serves as an identity marker: the refresh result is applied only
        // while the dialog in state is still this object, checked with ===.
        val refreshingDialog = dialog.copy(loading = true)
        vm.updateDialogs { it.copy(goodsSelectDialog = refreshingDialog) }
        goodsSelectLoadJob?.cancel()
        // The warehouse page is reloaded alongside the dialog only for an expansion purchase while
        // the warehouse screen is showing.
        if (warehouseExpansionPurchase && vm.currentScreen is Screen.Warehouse) {
            vm.warehouseActions.loadWarehousePage()
        }
        goodsSelectLoadJob = vmScope.launch {
            val result = repo.getGoodsSelect(dialog.sceneCode)
            // Checked before either branch, so a refresh cancelled by a close or a new open
            // neither changes the dialog nor shows a toast.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    // Only replace the dialog if it is still the one shown while refreshing.
                    vm.updateDialogs { dialogs ->
                        val current = dialogs.goodsSelectDialog
                        // Any update in the meantime, such as a close, a new open or a submitting
                        // flag, replaces the instance, and the stale result is then dropped.
                        if (current != null && current === refreshingDialog) {
                            dialogs.copy(
                                goodsSelectDialog = result.data.copy(
                                    sceneCode = current.sceneCode,
                                    itemAction = current.itemAction
                                )
                            )
                        } else {
                            dialogs
                        }
                    }
                }
                is ApiResult.Err -> {
                    // On failure, only the refreshing dialog is removed; the toast below is shown
                    // regardless.
                    vm.updateDialogs { dialogs ->
                        if (dialogs.goodsSelectDialog === refreshingDialog) {
                            dialogs.copy(goodsSelectDialog = null)
                        } else {
                            dialogs
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        return true
    }

    /**
     * Many success and error paths call this, so every use started from the selection ends with
     * that dialog gone; it does not touch pendingUseAction.
     */
    fun closeGoodsSelect() {
        goodsSelectLoadJob?.cancel()
        goodsSelectLoadJob = null
        goodsSelectLoadAction = null
        vm.updateDialogs { it.copy(goodsSelectDialog = null) }
    }

    fun closeGoodsSelectFor(action: GoodsSelectItemAction) {
        // Closing only when the action matches either the pending load or the shown dialog keeps
        // one feature from dismissing a selection opened by another.
        val closingLoadingDialog = goodsSelectLoadAction == action
        val closingLoadedDialog = vm.homeUiState.value.dialogs.goodsSelectDialog
            ?.itemAction == action
        if (closingLoadingDialog || closingLoadedDialog) {
            closeGoodsSelect()
        }
    }

    fun useGoodsFromSelect(item: GoodsSelectDialogItemUi) {
        val dialog = vm.homeUiState.value.dialogs.goodsSelectDialog ?: return
        // Taps are ignored while loading or submitting, and for an item that is not in the current
        // list, for example after a refresh replaced the items.
        if (dialog.loading || dialog.submitting || item !in dialog.items) return
        // An item with no stock opens the purchase dialog instead when it is purchasable and has a
        // code; otherwise the tap does nothing.
        if (item.count <= 0) {
            if (item.purchasable && !item.goodsCode.isNullOrBlank()) {
                vm.globalPurchaseActions.openGlobalPurchaseDialog(item.goodsCode)
            }
            return
        }
        val goodsId = item.goodsId
        when (val itemAction = dialog.itemAction) {
            is GoodsSelectItemAction.ClassroomUpgrade -> Unit
            is GoodsSelectItemAction.FacilityInstall -> vmScope.launch {
                installFacilityFromSelect(goodsId = goodsId, slotNo = itemAction.slotNo)
            }
            is GoodsSelectItemAction.NpcChefBattleEnergySupply,
            is GoodsSelectItemAction.ClassroomStealEnergy,
            is GoodsSelectItemAction.WarehouseUse -> {
                if (item.directUse) {
                    // Marking the dialog as submitting makes the guard above reject repeated taps
                    // until closeGoodsSelect removes the dialog.
                    vm.updateDialogs { it.copy(goodsSelectDialog = it.goodsSelectDialog?.copy(submitting = true)) }
                    useGoodsDirectlyFromSelect(goodsId, itemAction)
                } else {
                    openUsePreviewFromSelect(goodsId, itemAction)
                }
            }
        }
    }

    fun confirmClassroomUpgradeFromSelect() {
        val dialog = vm.homeUiState.value.dialogs.goodsSelectDialog ?: return
        if (dialog.loading || dialog.submitting ||
            dialog.itemAction != GoodsSelectItemAction.ClassroomUpgrade ||
            dialog.bottomAction.actionType != GoodsSelectBottomActionType.ConfirmClassroomUpgrade
        ) return
        // singleOrNull requires exactly one usable item: zero or two matches return without
        // upgrading.
        val item = dialog.items.singleOrNull { it.goodsId > 0 && it.count > 0 } ?: return
        vm.specialtyActions.upgradeClassroomWithTeacherCert(item.goodsId)
    }

    fun closeGoodsDialog() {
        pendingUseAction = null
        vm.updateDialogs { it.copy(goodsDialog = null) }
    }

    fun openUsePreview(userGoodsId: Long) {
        // A preview opened directly, not from the selection dialog, clears the carried action, so
        // confirmUse runs no follow-up.
        pendingUseAction = null
        vmScope.launch {
            when (val result = repo.getUsePreview(userGoodsId)) {
                is ApiResult.Ok -> vm.updateDialogs { it.copy(goodsDialog = GoodsDialogState.UseConfirm(result.data)) }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun confirmUse(userGoodsId: Long, quantity: Int) {
        vmScope.launch {
            when (val result = repo.useGoods(id = userGoodsId, quantity = quantity)) {
                is ApiResult.Ok -> {
                    // The action must be captured before closeGoodsDialog, because that call
                    // resets pendingUseAction to null.
                    val action = pendingUseAction
                    closeGoodsDialog()
                    vm.updateGlobal { current -> applyUseResultToGlobal(result, current) }
                    applyUseResultToWarehouse(result.data.userGoodsId, result.data.remainingQuantity, result.data.summary)
                    // This is true only when the NPC battle handler reports it handled the energy
                    // supply; then no reload is emitted off the warehouse screen.
                    val shouldKeepCurrentPage = handleUseAction(action)
                    AppEventBus.showSnack(result.data.message.ifBlank { "已使用" })
                    // The warehouse screen is always refreshed after a use, whatever the follow-up
                    // returned.
                    if (vm.currentScreen is Screen.Warehouse) {
                        vm.warehouseActions.refreshCurrentWarehousePage()
                    } else if (!shouldKeepCurrentPage) {
                        AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                    }
                }
                is ApiResult.Err -> {
                    closeGoodsDialog()
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun discardExpired(userGoodsId: Long) {
        vmScope.launch {
            when (val result = repo.discardGoods(userGoodsId)) {
                is ApiResult.Ok -> {
                    closeGoodsDialog()
                    vm.updateWarehouse { applyDiscardToWarehouse(result, it) }
                    // The snack message is built from discardedQuantity in the response.
                    AppEventBus.showSnack("已清理${result.data.discardedQuantity}个过期物品，释放 1 个仓库格子")
                    // Unlike a use, a discard always emits ReloadCurrentPage when the warehouse
                    // screen is not showing.
                    if (vm.currentScreen is Screen.Warehouse) {
                        vm.warehouseActions.refreshCurrentWarehousePage()
                    } else {
                        AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    private fun openUsePreviewFromSelect(goodsId: Long, action: GoodsSelectItemAction) {
        vmScope.launch {
            when (val result = repo.getUsePreview(goodsId)) {
                is ApiResult.Ok -> {
                    // Set before closeGoodsSelect, which leaves this field alone, so the action
                    // survives into the confirm dialog opened next.
                    pendingUseAction = action
                    closeGoodsSelect()
                    vm.updateDialogs {
                        it.copy(goodsDialog = GoodsDialogState.UseConfirm(result.data))
                    }
                }
                is ApiResult.Err -> {
                    closeGoodsSelect()
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Uses exactly one unit, with the same post-use sequence as confirmUse, but takes the action
     * as a parameter and closes the selection dialog instead of the goods dialog.
     */
    private fun useGoodsDirectlyFromSelect(goodsId: Long, action: GoodsSelectItemAction) {
        vmScope.launch {
            when (val result = repo.useGoods(goodsId, 1)) {
                is ApiResult.Ok -> {
                    closeGoodsSelect()
                    vm.updateGlobal { current -> applyUseResultToGlobal(result, current) }
                    applyUseResultToWarehouse(
                        result.data.userGoodsId,
                        result.data.remainingQuantity,
                        result.data.summary
                    )
                    val shouldKeepCurrentPage = handleUseAction(action)
                    AppEventBus.showSnack(result.data.message.ifBlank { "已使用" })
                    if (vm.currentScreen is Screen.Warehouse) {
                        vm.warehouseActions.refreshCurrentWarehousePage()
                    } else if (!shouldKeepCurrentPage) {
                        AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                    }
                }
                is ApiResult.Err -> {
                    closeGoodsSelect()
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Assets are merged through withAssets only when present, and stamina is replaced only when
     * non-null; if both are null, the current state is returned unchanged.
     */
    private fun applyUseResultToGlobal(
        result: ApiResult.Ok<WarehouseUseResult>,
        current: GlobalUiState
    ): GlobalUiState {
        val nextAssets = result.data.assets?.let { current.withAssets(it) } ?: current
        return result.data.stamina?.let { stamina ->
            nextAssets.copy(stamina = stamina)
        } ?: nextAssets
    }

    /**
     * Drops the discarded row by userGoodsId and takes the summary from the response.
     */
    private fun applyDiscardToWarehouse(
        result: ApiResult.Ok<WarehouseDiscardResult>,
        state: WarehouseUiState
    ): WarehouseUiState {
        val discardedId = result.data.userGoodsId
        return state.copy(
            warehouseSummary = result.data.summary,
            warehouseGoods = state.warehouseGoods.filterNot { it.userGoodsId == discardedId }
        )
    }

    private fun applyUseResultToWarehouse(
        userGoodsId: Long,
        remainingQuantity: Int,
        summary: WarehouseSummary
    ) {
        // Warehouse state is patched only while its screen is showing; otherwise
        // refreshCurrentWarehousePage is also skipped by the callers.
        if (vm.currentScreen !is Screen.Warehouse) return
        // Example: remainingQuantity 3 sets that row's count to 3L; remainingQuantity 0 removes
        // the row; every other row is kept unchanged.
        vm.updateWarehouse { state ->
            state.copy(
                warehouseGoods = state.warehouseGoods.mapNotNull { goods ->
                    if (goods.userGoodsId != userGoodsId) {
                        goods
                    } else if (remainingQuantity <= 0) {
                        null
                    } else {
                        goods.copy(count = remainingQuantity.toLong())
                    }
                },
                warehouseSummary = summary
            )
        }
    }

    /**
     * Steal-energy use refreshes both the friend and the neighbor steal dialogs and returns false;
     * NPC battle supply returns the handler's result; every other case, including null, returns
     * false.
     */
    private fun handleUseAction(action: GoodsSelectItemAction?): Boolean {
        when (action) {
            is GoodsSelectItemAction.ClassroomStealEnergy -> {
                vm.friendDetailActions.refreshClassroomStealDialogAfterEnergyUse()
                vm.neighborDetailActions.refreshClassroomStealDialogAfterEnergyUse()
            }
            is GoodsSelectItemAction.NpcChefBattleEnergySupply -> {
                return vm.npcChefBattleActions.onEnergySupplied()
            }
            is GoodsSelectItemAction.ClassroomUpgrade,
            is GoodsSelectItemAction.WarehouseUse,
            is GoodsSelectItemAction.FacilityInstall,
            null -> Unit
        }
        return false
    }
}
