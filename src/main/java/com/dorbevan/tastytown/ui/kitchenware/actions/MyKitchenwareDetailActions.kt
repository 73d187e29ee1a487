/*
 * Runs the detail page for one of the user's kitchenware items. On entry it loads the item from
 * the repository into the view model's detail state. It then handles equip, unequip, navigation to
 * enhancement, socket punching, gem install and uninstall, and decomposition. Most mutating
 * actions follow the same path: read the current detail state, check guards (item present, no
 * action in flight, equipped or not as the action needs), set actionLoading, and call the
 * repository in a coroutine on vmScope. On ApiResult.Ok they write the returned item and socket
 * counts back; on Err they clear the flag and toast. Successful changes are also copied into the
 * kitchenware list state by slot or id. The punch, gem-select and decompose dialogs are nullable
 * fields of the detail state, where null means closed.
 */
package com.dorbevan.tastytown.ui.kitchenware.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.KitchenwareRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareGemUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.kitchenware.shared.toKitchenwareHeaderUi
import com.dorbevan.tastytown.ui.kitchenware.state.GemSelectDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareDecomposeDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page-level action handler. While the page is active it registers itself as
 * vm.currentPageActions, so shared callbacks such as onGlobalPurchaseSuccess are routed here.
 */
class MyKitchenwareDetailActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val repo: KitchenwareRepository,
) : FeatureActions {

    /**
     * Tracks only the detail load. Coroutines launched by the actions are not kept, so onLeave
     * does not cancel them.
     */
    private var loadJob: Job? = null

    /**
     * Registration happens before the screen check, so a non-detail screen still becomes current
     * but loads nothing. Cancelling the previous job first stops an older load from finishing
     * after a newer one and overwriting its result.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        val screen = vm.currentScreen as? Screen.MyKitchenwareDetail ?: return
        loadJob?.cancel()
        loadJob = vmScope.launch { load(screen.kitchenwareId) }
    }

    /**
     * Unregisters and cancels the load so a response arriving after leaving the page does not
     * write into the detail state.
     */
    override fun onLeave() {
        vm.currentPageActions = null
        loadJob?.cancel()
        loadJob = null
    }

    // Fetches the detail of the given kitchenware into the page state.
    private suspend fun load(kitchenwareId: Long) {
        // Records the id and the loading flag before the request. The previous item is kept rather
        // than cleared, so the old content stays in state while loading.
        vm.updateKitchenwareDetail {
            it.copy(kitchenwareId = kitchenwareId, loading = true, error = null)
        }

        // On Err the item field is left as it was and only loading and error change.
        when (val r = repo.getDetail(kitchenwareId)) {
            is ApiResult.Ok -> {
                vm.updateKitchenwareDetail {
                    it.copy(
                        loading = false,
                        item = r.data.item,
                        maxSockets = r.data.maxSockets,
                        maxSocketCount = r.data.maxSocketCount,
                        error = null,
                    )
                }
            }

            is ApiResult.Err -> {
                // Only the message is stored here; unlike the actions, load shows no toast.
                vm.updateKitchenwareDetail { it.copy(loading = false, error = r.message) }
            }
        }
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * Goes to the kitchenware list screen built with its default arguments.
     */
    fun goMyKitchenware() = vm.navigateTo(Screen.Kitchenware())

    /**
     * Guard order matters: with no item or an action already in flight the tap is ignored
     * silently, and only then is the equipped state checked and reported.
     */
    fun onEquip() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        // The flag is set before launching, so a second tap that arrives before the request
        // returns stops at the actionLoading check above.
        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.equip(item.id)) {
                is ApiResult.Ok -> {
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            item = r.data.item,
                            maxSockets = r.data.maxSockets,
                            maxSocketCount = r.data.maxSocketCount,
                            error = null,
                        )
                    }

                    // Puts the newly equipped item into the list at its slot and takes the
                    // page-wide attribute total from the response.
                    syncEquippedSlot(r.data.item, r.data.pageTotalAttrPoints)
                    // The backend text may be blank, in which case no snack is shown.
                    showBackendToast(r.data.toast)
                }

                is ApiResult.Err -> {
                    // On failure only the flag resets; item and socket counts keep their earlier
                    // values.
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Mirrors onEquip, but refuses when the item is not equipped.
     */
    fun onUnequip() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (!item.equipped) {
            AppEventBus.showSnack("厨具未装备")
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.unequip(item.id)) {
                is ApiResult.Ok -> {
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            item = r.data.item,
                            maxSockets = r.data.maxSockets,
                            maxSocketCount = r.data.maxSocketCount,
                            error = null,
                        )
                    }

                    // Replaces the list entry at this slot with an empty placeholder, since the
                    // slot no longer holds equipment.
                    syncUnequippedSlot(r.data.item, r.data.pageTotalAttrPoints)
                    showBackendToast(r.data.toast)
                }

                is ApiResult.Err -> {
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Does not check actionLoading and makes no request; it seeds the enhance state and navigates.
     */
    fun onStrengthen() {
        val item = vm.homeUiState.value.myKitchenwareDetail.item ?: return

        if (item.equipped) {
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        // Builds fresh enhance state. submitting survives only when it already belonged to this
        // same item: old id 7 with submitting true and item 7 keeps true, while old id 3 gives
        // false.
        vm.updateKitchenwareEnhance { old ->
            KitchenwareEnhanceUiState(
                submitting = old.kitchenwareId == item.id && old.submitting,
                kitchenwareId = item.id,
                headerPreview = item.toKitchenwareHeaderUi(),
            )
        }

        navigateTo(Screen.KitchenwareEnhance(item.id))
    }

    /**
     * Opens the punch dialog after checking the counts locally and then fetching punch info.
     */
    fun onPunch() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        // In the detail state maxSockets holds the current socket count and maxSocketCount the cap
        // (see the mapping below). For example, 3 >= 3 stops here without a network call.
        if (st.maxSockets >= st.maxSocketCount) {
            AppEventBus.showSnack("已达到最大孔位")
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.getPunchInfo(item.id)) {
                is ApiResult.Ok -> {
                    val data = r.data

                    // The response refreshes both counts: currentSockets goes into maxSockets and
                    // maxSockets into maxSocketCount. The dialog opens only when the server allows
                    // punching.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            maxSockets = data.currentSockets,
                            maxSocketCount = data.maxSockets,
                            punchDialog = if (data.canPunch) data else null,
                        )
                    }

                    if (!data.canPunch) {
                        AppEventBus.showSnack("已达到最大孔位")
                    }
                }

                is ApiResult.Err -> {
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun dismissPunchDialog() {
        vm.updateKitchenwareDetail { it.copy(punchDialog = null) }
    }

    /**
     * Shows the dialog at once in a loading state. actionLoading is not set, so other actions stay
     * available while the list loads.
     */
    fun openGemSelectDialog() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("请先卸下厨具再安装宝石")
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(
                gemSelectDialog = GemSelectDialogUi(
                    loading = true,
                    error = null,
                )
            )
        }

        vmScope.launch {
            when (val r = repo.getGemSelectList(item.id)) {
                is ApiResult.Ok -> {
                    // The repository returns the dialog model itself; only its loading and error
                    // fields are overridden.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            gemSelectDialog = r.data.copy(
                                loading = false,
                                error = null,
                            )
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure the dialog stays open and shows the message, and a toast is also
                    // emitted.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            gemSelectDialog = GemSelectDialogUi(
                                loading = false,
                                error = r.message,
                            )
                        )
                    }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun dismissGemSelectDialog() {
        vm.updateKitchenwareDetail { it.copy(gemSelectDialog = null) }
    }

    /**
     * Installs the chosen gem into the current item.
     */
    fun selectGemForInstall(gem: SelectableGemUi) {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("请先卸下厨具再安装宝石")
            return
        }

        // A non-positive id means there is nothing installable to send, so the tap is ignored
        // without feedback.
        if (gem.restGoodsId <= 0L) {
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.installGem(item.id, gem.restGoodsId)) {
                is ApiResult.Ok -> {
                    // Success closes the gem dialog. On Err the dialog stays open so another gem
                    // can be picked.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            item = r.data.item,
                            maxSockets = r.data.maxSockets,
                            maxSocketCount = r.data.maxSocketCount,
                            error = null,
                            gemSelectDialog = null,
                        )
                    }

                    // Gems do not change the slot, so the list entry is matched by item id.
                    syncListItem(r.data.item)
                    showBackendToast(r.data.toast)
                }

                is ApiResult.Err -> {
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Removes the gem in the given slot from the current item.
     */
    fun onUninstallGem(gem: KitchenwareGemUi) {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        // Empty sockets and non-positive slot numbers are ignored silently, since there is nothing
        // to remove.
        if (!gem.filled) {
            return
        }

        if (gem.slotNo <= 0) {
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.uninstallGem(item.id, gem.slotNo)) {
                is ApiResult.Ok -> {
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            item = r.data.item,
                            maxSockets = r.data.maxSockets,
                            maxSocketCount = r.data.maxSocketCount,
                            error = null,
                        )
                    }

                    syncListItem(r.data.item)
                    showBackendToast(r.data.toast)
                }

                is ApiResult.Err -> {
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Needs an open punch dialog that carries a stone goods code. The purchase result comes back
     * through onGlobalPurchaseSuccess.
     */
    fun buyPunchStone() {
        val dialog = vm.homeUiState.value.myKitchenwareDetail.punchDialog ?: return
        val code = dialog.stoneGoodsCode ?: return

        vm.globalPurchaseActions.openGlobalPurchaseDialog(code)
    }

    /**
     * Re-checks the snapshot held by the dialog rather than trusting that it is still valid.
     */
    fun confirmPunch() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        val dialog = st.punchDialog ?: return
        if (st.actionLoading) return

        // If the item is equipped or already full, the dialog is closed, because punching cannot
        // proceed from it.
        if (item.equipped) {
            vm.updateKitchenwareDetail { it.copy(punchDialog = null) }
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        if (!dialog.canPunch || dialog.currentSockets >= dialog.maxSockets) {
            vm.updateKitchenwareDetail { it.copy(punchDialog = null) }
            AppEventBus.showSnack("已达到最大孔位")
            return
        }

        // A stone shortfall keeps the dialog open so the user can buy stones from it. For example,
        // haveStone 1 and needStone 2 shows the snack and leaves the dialog as it is.
        if (dialog.haveStone < dialog.needStone) {
            AppEventBus.showSnack("打孔石不足")
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(actionLoading = true)
        }

        vmScope.launch {
            when (val r = repo.punch(item.id)) {
                is ApiResult.Ok -> {
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            item = r.data.item,
                            maxSockets = r.data.maxSockets,
                            maxSocketCount = r.data.maxSocketCount,
                            error = null,
                            punchDialog = null,
                        )
                    }

                    syncListItem(r.data.item)

                    // 打孔成功提示统一走顶部 AppEventBus snack，不进入 popup。
                    AppEventBus.showSnack("打孔成功：新增 1 个孔位")
                }

                is ApiResult.Err -> {
                    // After a failed punch the punch info is fetched again, since the server's
                    // counts or stone stock may differ from the dialog.
                    vm.updateKitchenwareDetail { it.copy(actionLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                    refreshPunchDialog(item.id)
                }
            }
        }
    }

    /**
     * Returns true only when this page claims the purchase: the punch dialog is open and the goods
     * code matches its stone code. Otherwise it returns false.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val dialog = vm.homeUiState.value.myKitchenwareDetail.punchDialog ?: return false
        if (goodsCode != dialog.stoneGoodsCode) return false

        // The purchase is still claimed when no item is loaded, but there is nothing to refresh.
        val item = vm.homeUiState.value.myKitchenwareDetail.item ?: return true

        refreshPunchDialog(item.id)
        return true
    }

    /**
     * Decomposition requires an unequipped item with every gem socket empty.
     */
    fun onDecompose() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val item = st.item ?: return
        if (st.actionLoading) return

        if (item.equipped) {
            AppEventBus.showSnack("厨具已装备，请先卸下后再操作")
            return
        }

        if (item.gems.any { it.filled }) {
            AppEventBus.showSnack("厨具已镶嵌宝石，请先卸下宝石再分解")
            return
        }

        // Opens a placeholder dialog from local item fields with pending text while the preview
        // loads. The preview response then replaces the whole dialog.
        vm.updateKitchenwareDetail {
            it.copy(
                actionLoading = true,
                decomposeDialog = KitchenwareDecomposeDialogUi(
                    kitchenwareId = item.id,
                    name = item.name,
                    quality = item.quality,
                    rating = item.rating.label,
                    level = item.level,
                    warningText = "正在确认分解条件...",
                    title = "分解确认",
                ),
            )
        }

        vmScope.launch {
            when (val r = repo.getDecomposePreview(item.id)) {
                is ApiResult.Ok -> {
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            decomposeDialog = r.data,
                        )
                    }
                }

                is ApiResult.Err -> {
                    // A failed preview closes the dialog instead of leaving the placeholder open.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            decomposeDialog = null,
                        )
                    }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Closing is refused while a decompose request is submitting, so the in-flight dialog cannot
     * be hidden.
     */
    fun dismissDecomposeDialog() {
        if (vm.homeUiState.value.myKitchenwareDetail.decomposeDialog?.submitting == true) return
        vm.updateKitchenwareDetail { it.copy(decomposeDialog = null) }
    }

    /**
     * Typing does nothing when no dialog is open; the state is returned unchanged.
     */
    fun updateDecomposeConfirmText(value: String) {
        vm.updateKitchenwareDetail { old ->
            val dialog = old.decomposeDialog ?: return@updateKitchenwareDetail old
            old.copy(decomposeDialog = dialog.copy(confirmInput = value))
        }
    }

    /**
     * Sends the decompose request after the dialog's checks pass.
     */
    fun confirmDecompose() {
        val st = vm.homeUiState.value.myKitchenwareDetail
        val dialog = st.decomposeDialog ?: return
        if (st.actionLoading || dialog.submitting || !dialog.canDecompose) return

        // High-risk items need the typed text to match the required text exactly; any difference
        // only shows a hint.
        if (dialog.highRisk && dialog.confirmInput != dialog.requiredConfirmText) {
            AppEventBus.showSnack("请输入“${dialog.requiredConfirmText}”后再分解")
            return
        }

        vm.updateKitchenwareDetail {
            it.copy(
                actionLoading = true,
                decomposeDialog = dialog.copy(submitting = true),
            )
        }

        vmScope.launch {
            // Uses the dialog's kitchenwareId and typed text as captured, not values re-read after
            // launch.
            when (val r = repo.decompose(dialog.kitchenwareId, dialog.confirmInput)) {
                is ApiResult.Ok -> {
                    // The item no longer exists, so it is cleared from state. r.data is the
                    // success message shown in the snack.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            decomposeDialog = null,
                            item = null,
                        )
                    }

                    AppEventBus.showSnack(r.data)
                    // Navigates up first and then emits ReloadCurrentPage, so the reload reaches
                    // the page now shown.
                    vm.onNavigateUp()
                    AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                }

                is ApiResult.Err -> {
                    // Reads the current dialog rather than the earlier snapshot, so text typed
                    // during the request is kept while submitting is reset.
                    vm.updateKitchenwareDetail {
                        it.copy(
                            actionLoading = false,
                            decomposeDialog = it.decomposeDialog?.copy(submitting = false),
                        )
                    }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Socket counts are always refreshed. The dialog is replaced only if it is still open and
     * punching is still allowed, so a dismissed dialog is never reopened, and one that can no
     * longer punch is closed.
     */
    private fun refreshPunchDialog(kitchenwareId: Long) {
        vmScope.launch {
            when (val r = repo.getPunchInfo(kitchenwareId)) {
                is ApiResult.Ok -> {
                    val data = r.data

                    vm.updateKitchenwareDetail {
                        it.copy(
                            maxSockets = data.currentSockets,
                            maxSocketCount = data.maxSockets,
                            punchDialog = if (it.punchDialog == null) {
                                null
                            } else if (data.canPunch) {
                                data
                            } else {
                                null
                            },
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure counts and dialog are left as they were; only a toast is shown.
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Replaces the list entry with the same id. If the item is not in the list, the original state
     * object is returned unchanged.
     */
    private fun syncListItem(updated: KitchenwareItem) {
        vm.updateKitchenware { stList ->
            if (stList.slots.none { it.id == updated.id }) return@updateKitchenware stList
            stList.copy(
                slots = stList.slots.map {
                    if (it.id == updated.id) updated else it
                }
            )
        }
    }

    /**
     * Matches by slot so the newly equipped item replaces whatever occupied that slot. The page
     * total is updated only when some slot matches.
     */
    private fun syncEquippedSlot(updated: KitchenwareItem, pageTotalAttrPoints: Int) {
        vm.updateKitchenware { stList ->
            if (stList.slots.none { it.slot == updated.slot }) return@updateKitchenware stList
            stList.copy(
                totalAttrPoints = pageTotalAttrPoints,
                slots = stList.slots.map {
                    if (it.slot == updated.slot) updated else it
                }
            )
        }
    }

    /**
     * Fills the slot with a blank item (id 0, empty name, lowest rating, no gems) to represent an
     * empty slot.
     */
    private fun syncUnequippedSlot(updated: KitchenwareItem, pageTotalAttrPoints: Int) {
        vm.updateKitchenware { stList ->
            if (stList.slots.none { it.slot == updated.slot }) return@updateKitchenware stList

            val empty = KitchenwareItem(
                id = 0,
                slot = updated.slot,
                equipped = false,
                name = "",
                rating = KitchenwareRating.D,
                quality = "",
                level = 0,
                gems = emptyList(),
                totalAttrPoints = 0,
                baseAttrs = emptyList(),
                setName = "",
            )

            stList.copy(
                totalAttrPoints = pageTotalAttrPoints,
                slots = stList.slots.map {
                    if (it.slot == updated.slot) empty else it
                }
            )
        }
    }

    /**
     * Blank or whitespace-only backend text produces no snack.
     */
    private fun showBackendToast(text: String) {
        if (text.isBlank()) return

        AppEventBus.showSnack(text)
    }
}
