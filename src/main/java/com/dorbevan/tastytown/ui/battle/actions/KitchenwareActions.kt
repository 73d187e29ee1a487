/*
 * Loads one restaurant's kitchenware page, either the player's own or another player's, and writes
 * it into the home UI state held by the view model. It also handles set selection, the item detail
 * dialog and the jump into the warehouse to replace a slot. On another player's page it runs the
 * chef-battle challenge. A restaurant overview check decides whether to start a battle directly or
 * open a challenge-post dialog, where a post can be bought through the global purchase flow and
 * then spent to start. A load job and a challenge job are kept so that a new load or leaving the
 * page cancels work in flight. Most challenge results are checked against the restaurant and
 * player still shown before they change page state or navigate.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.KitchenwareRepository
import com.dorbevan.tastytown.data.repository.PlayerRestaurantRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareOwnerMode
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSlot
import com.dorbevan.tastytown.ui.battle.state.KitchenwareListUiState
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * onEnter registers this instance with the view model as the current page actions and onLeave
 * clears it. All state changes go through the view model's update functions, and coroutines run in
 * vmScope.
 */
internal class KitchenwareActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: KitchenwareRepository
) : FeatureActions {
    /**
     * Holds the running page load. Each load call cancels the previous one, so an older response
     * cannot overwrite a newer target.
     */
    private var loadJob: Job? = null
    /**
     * Holds the running challenge work: the overview check, a direct start or a post-based start.
     * While it is active, new challenge clicks and confirms are ignored, and load or onLeave
     * cancel it.
     */
    private var challengeJob: Job? = null
    private val playerRestaurantRepository = PlayerRestaurantRepository()
    private val friendChefBattleRepository = FriendChefBattleRepository()

    override fun onEnter() {
        vm.setCurrentPageActions(this)
    }

    /**
     * Unregisters the page, then cancels both jobs and drops their references.
     */
    override fun onLeave() {
        vm.setCurrentPageActions(null)
        loadJob?.cancel()
        loadJob = null
        challengeJob?.cancel()
        challengeJob = null
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Keeps targetRestId as requestedRestId so retry can repeat the same request, even when the
     * response reports a different targetRestId. Any challenge job is cancelled because it belongs
     * to the previous target.
     */
    fun load(targetRestId: Long?) {
        loadJob?.cancel()
        challengeJob?.cancel()
        challengeJob = null
        loadJob = vmScope.launch {
            // Replaces the whole kitchenware state instead of copying it, so the dialogs, selected
            // set and error of the previous target are cleared while loading.
            vm.updateKitchenware { KitchenwareListUiState(loading = true, requestedRestId = targetRestId) }
            val result = repository.getPage(targetRestId = targetRestId)
            // Throws if a newer load or onLeave cancelled this job during the request, so a stale
            // response is dropped.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // Updates the whole home state in one step because the player's own page also
                    // refreshes the global avatar and frame.
                    vm.updateHome {
                        it.copy(
                            globalUiState = if (data.isMine) {
                                it.globalUiState.copy(
                                    avatarUrl = data.avatarUrl,
                                    avatarFrameUrl = data.avatarFrameUrl
                                )
                            } else {
                                it.globalUiState
                            },
                            kitchenware = KitchenwareListUiState(
                                loading = false,
                                initialized = true,
                                requestedRestId = targetRestId,
                                ownerMode = if (data.isMine) KitchenwareOwnerMode.Mine else KitchenwareOwnerMode.Other,
                                playerId = data.playerId,
                                targetRestId = data.targetRestId,
                                ownerName = data.ownerName,
                                otherAvatarUrl = if (data.isMine) "" else data.avatarUrl,
                                otherAvatarFrameUrl = if (data.isMine) "" else data.avatarFrameUrl,
                                title = if (data.isMine) "我的厨具" else data.title,
                                totalAttrPoints = data.totalAttrPoints,
                                slots = data.slots,
                                sets = data.sets,
                                income = data.income,
                                otherDetailDialogItem = null
                            )
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure the state holds only initialized, the error and requestedRestId,
                    // so earlier slots are gone and retry still knows what to request.
                    vm.updateKitchenware {
                        KitchenwareListUiState(
                            initialized = true,
                            error = result.message,
                            requestedRestId = targetRestId
                        )
                    }
                }
            }
        }
    }

    /**
     * Acts only after a failed load and does nothing while loading or after a success. Example: a
     * failed load(42) leaves requestedRestId 42, so retry calls load(42).
     */
    fun retry() {
        val state = vm.homeUiState.value.kitchenware
        if (state.initialized && state.error != null) {
            load(state.requestedRestId)
        }
    }

    /**
     * A set not found in the current sets list, compared by equality, leaves the state unchanged.
     */
    fun openSet(set: KitchenwareSetUi) {
        vm.updateKitchenware { state ->
            if (set !in state.sets) {
                state
            } else {
                state.copy(selectedSet = set)
            }
        }
    }

    fun closeSet() {
        vm.updateKitchenware { it.copy(selectedSet = null) }
    }

    /**
     * Runs only on another player's page that finished loading without an error. The ids are read
     * up front so that later checks can tell if the page switched target while requests ran.
     */
    fun onClickChallenge() {
        val state = vm.homeUiState.value.kitchenware
        if (state.loading || state.error != null || state.ownerMode != KitchenwareOwnerMode.Other) {
            return
        }
        val targetRestId = state.targetRestId
        val targetPlayerId = state.playerId
        // Ids of zero or less mean there is no usable target. An active challengeJob turns
        // repeated taps into no-ops instead of starting parallel challenges.
        if (targetRestId <= 0L || targetPlayerId <= 0L || challengeJob?.isActive == true) {
            return
        }
        // A blank owner name falls back to a fixed placeholder, which is used as the opponent name
        // for both the battle and the dialog.
        val opponentName = state.ownerName.ifBlank { "对手餐厅" }
        challengeJob = vmScope.launch {
            when (val detailResult = playerRestaurantRepository.getDetailOverview(targetRestId = targetRestId)) {
                is ApiResult.Err -> {
                    AppEventBus.showSnack(detailResult.toast ?: detailResult.message)
                }

                is ApiResult.Ok -> {
                    // If the page moved to another restaurant or player during the request, the
                    // result is dropped without a message.
                    val current = vm.homeUiState.value.kitchenware
                    if (current.targetRestId != targetRestId || current.playerId != targetPlayerId) {
                        return@launch
                    }
                    val detail = detailResult.data
                    // The overview must describe the same restaurant and the same user as the
                    // page. A mismatch shows a fixed message instead of challenging.
                    if (detail.targetRestId != targetRestId || detail.identity.userId != targetPlayerId) {
                        AppEventBus.showSnack("玩家餐厅状态已变化，请刷新后重试")
                        return@launch
                    }
                    val chefBattle = detail.chefBattle
                    // A disabled button ends the flow here and shows the server's status reason,
                    // or a fixed fallback text when the reason is blank.
                    if (!chefBattle.button.enabled) {
                        AppEventBus.showSnack(
                            chefBattle.status.reason.ifBlank { "当前不可切磋" }
                        )
                        return@launch
                    }
                    // The server action type picks the flow: DIRECT_START starts without a post,
                    // and USE_CHALLENGE_POST opens the post dialog. Any other type is handled like
                    // a disabled button. Both flows run inside challengeJob, so cancellation and
                    // the active-job guard still cover them.
                    when (chefBattle.action.type) {
                        "DIRECT_START" -> startChefBattle(
                            targetRestId = targetRestId,
                            targetPlayerId = targetPlayerId,
                            opponentName = opponentName,
                            useChallengePost = false
                        )

                        "USE_CHALLENGE_POST" -> openChallengePost(
                            targetRestId = targetRestId,
                            targetPlayerId = targetPlayerId,
                            opponentName = opponentName
                        )

                        else -> {
                            AppEventBus.showSnack(
                                chefBattle.status.reason.ifBlank { "当前不可切磋" }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * On success, the returned assets are applied to global state before the target check, so they
     * update even if the page has since switched. Only the record seeding, dialog close and
     * navigation are skipped in that case.
     */
    private suspend fun startChefBattle(
        targetRestId: Long,
        targetPlayerId: Long,
        opponentName: String,
        useChallengePost: Boolean
    ) {
        when (val result = friendChefBattleRepository.start(targetRestId, opponentName, useChallengePost)) {
            is ApiResult.Ok -> {
                val detail = result.data.data
                vm.updateGlobal { it.withAssets(result.data.assets) }
                val current = vm.homeUiState.value.kitchenware
                if (current.targetRestId != targetRestId || current.playerId != targetPlayerId) {
                    return
                }
                // Seeds the record detail state with the returned record, loading false and no
                // error, then navigates to that same recordId.
                vm.updateFriendChefBattleRecordDetail {
                    it.copy(
                        currentRecordId = detail.recordId,
                        currentRecord = detail,
                        loading = false,
                        error = null
                    )
                }
                vm.updateKitchenware {
                    it.copy(
                        chefBattleChallengePostDialog = null
                    )
                }
                navigateTo(Screen.FriendChefBattleRecordDetail(recordId = detail.recordId))
            }

            is ApiResult.Err -> {
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * The target check runs inside the update lambda against the latest state, so the dialog is
     * never attached to a page showing another restaurant. opponentName fills both the name and
     * its fallback, and confirm later sends the fallback.
     */
    private suspend fun openChallengePost(
        targetRestId: Long,
        targetPlayerId: Long,
        opponentName: String
    ) {
        when (val result = friendChefBattleRepository.getChallengePost(targetRestId = targetRestId)) {
            is ApiResult.Ok -> {
                vm.updateKitchenware { current ->
                    if (current.targetRestId != targetRestId || current.playerId != targetPlayerId) {
                        current
                    } else {
                        current.copy(
                            chefBattleChallengePostDialog = ChefBattleChallengePostDialogState(
                                opponentRestId = targetRestId,
                                opponentNameFallback = opponentName,
                                opponentName = opponentName,
                                challengePost = result.data
                            )
                        )
                    }
                }
            }

            is ApiResult.Err -> {
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Does nothing while a submit is marked as in flight; otherwise it removes the dialog.
     */
    fun closeChallengePost() {
        vm.updateKitchenware { current ->
            if (current.chefBattleChallengePostDialog?.submitting == true) {
                current
            } else {
                current.copy(chefBattleChallengePostDialog = null)
            }
        }
    }

    /**
     * Hands the purchase to the global purchase dialog using the post's goods code. A blank code
     * shows a message instead. The owned count is raised later through onGlobalPurchaseSuccess.
     */
    fun buyChallengePost() {
        val current = vm.homeUiState.value.kitchenware
        val dialog = current.chefBattleChallengePostDialog ?: return
        val goodsCode = dialog.challengePost.goodsCode
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("当前无可购买道具")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    /**
     * Returns true only when a post dialog is open and the purchased goodsCode matches its post;
     * otherwise it returns false and leaves the state untouched.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val current = vm.homeUiState.value.kitchenware
        val dialog = current.chefBattleChallengePostDialog ?: return false
        if (dialog.challengePost.goodsCode != goodsCode) {
            return false
        }
        // Re-checks the latest dialog inside the update, then adds grantedQuantity to ownedCount.
        // Example: ownedCount 0 and grantedQuantity 3 give 3, which lets confirmChallengePost pass
        // its count check.
        vm.updateKitchenware { state ->
            val latest = state.chefBattleChallengePostDialog ?: return@updateKitchenware state
            if (latest.challengePost.goodsCode != goodsCode) {
                state
            } else {
                state.copy(
                    chefBattleChallengePostDialog = latest.copy(
                        challengePost = latest.challengePost.copy(
                            ownedCount = latest.challengePost.ownedCount + grantedQuantity
                        )
                    )
                )
            }
        }
        return true
    }

    fun confirmChallengePost() {
        val state = vm.homeUiState.value.kitchenware
        val dialog = state.chefBattleChallengePostDialog ?: return
        // Two guards block a double submit: the dialog's submitting flag and an active
        // challengeJob.
        if (dialog.submitting || challengeJob?.isActive == true) {
            return
        }
        // The count is checked locally before any request; zero or less shows a shortage message.
        if (dialog.challengePost.ownedCount <= 0L) {
            AppEventBus.showSnack("切磋帖不足")
            return
        }
        val targetRestId = dialog.opponentRestId
        val targetPlayerId = state.playerId
        // The dialog's restaurant must still be the page's restaurant. The player id comes from
        // the page because the dialog does not store one.
        if (dialog.opponentRestId != state.targetRestId || targetPlayerId <= 0L) {
            AppEventBus.showSnack("对手已变化，请刷新后重试")
            return
        }
        // Marks the dialog as submitting before launching, so a second tap and closeChallengePost
        // are blocked at once.
        vm.updateKitchenware {
            it.copy(
                chefBattleChallengePostDialog = dialog.copy(
                    submitting = true
                )
            )
        }
        challengeJob = vmScope.launch {
            when (val result = friendChefBattleRepository.start(
                targetRestId = targetRestId,
                opponentNameFallback = dialog.opponentNameFallback,
                useChallengePost = true
            )) {
                is ApiResult.Ok -> {
                    // Follows the same order as startChefBattle. Assets are applied first, then
                    // the target is checked. On a match the dialog is closed, the record is seeded
                    // and the detail screen opens.
                    val detail = result.data.data
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    val latest = vm.homeUiState.value.kitchenware
                    if (latest.targetRestId != targetRestId || latest.playerId != targetPlayerId) {
                        return@launch
                    }
                    vm.updateKitchenware {
                        it.copy(
                            chefBattleChallengePostDialog = null
                        )
                    }
                    vm.updateFriendChefBattleRecordDetail {
                        it.copy(
                            currentRecordId = detail.recordId,
                            currentRecord = detail,
                            loading = false,
                            error = null
                        )
                    }
                    navigateTo(Screen.FriendChefBattleRecordDetail(recordId = detail.recordId))
                }

                is ApiResult.Err -> {
                    // Clears submitting only if a dialog for the same restaurant is still open, so
                    // the user can try again or close it. The error message is shown either way.
                    vm.updateKitchenware { current ->
                        val latest = current.chefBattleChallengePostDialog
                        if (latest == null || latest.opponentRestId != targetRestId) {
                            current
                        } else {
                            current.copy(
                                chefBattleChallengePostDialog = latest.copy(
                                    submitting = false
                                )
                            )
                        }
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Ids not found in the current slots are ignored. On the player's own page this opens the
     * detail screen. On another's page only an equipped item opens the in-page dialog, and an
     * unequipped one does nothing.
     */
    fun onClickDetail(kitchenwareId: Long) {
        val state = vm.homeUiState.value.kitchenware
        val item = state.slots.firstOrNull { it.id == kitchenwareId } ?: return
        if (state.ownerMode != KitchenwareOwnerMode.Mine) {
            if (!item.equipped) {
                return
            }
            vm.updateKitchenware { it.copy(otherDetailDialogItem = item) }
            return
        }
        vm.navigateTo(Screen.MyKitchenwareDetail(kitchenwareId))
    }

    fun dismissOtherDetail() {
        // Skips the state write when no dialog is open.
        if (vm.homeUiState.value.kitchenware.otherDetailDialogItem == null) {
            return
        }
        vm.updateKitchenware { it.copy(otherDetailDialogItem = null) }
    }

    fun onClickReplace(slot: KitchenwareSlot) {
        // Maps each slot to its warehouse sub-category key. The when expression has no else
        // branch, so every KitchenwareSlot value needs a key here.
        val subKey = when (slot) {
            KitchenwareSlot.Spatula -> "SPATULA"
            KitchenwareSlot.Knife -> "KNIFE"
            KitchenwareSlot.Wok -> "POT"
            KitchenwareSlot.Flavor -> "FLAVOR"
            KitchenwareSlot.Mind -> "IDEA"
        }
        // The sub-tab list holds only this slot, so the warehouse offers just that one category.
        val subTab = WarehouseSubTab(subKey, slot.label)
        vm.updateWarehouse {
            val tab = WarehouseTab("KITCHENWARE", "厨具")
            // Open the warehouse on the kitchenware tab, filtered to this slot, and reload from the first page
            it.copy(
                warehouseSubTabs = listOf(subTab),
                warehouseCurrentTab = tab,
                warehouseCurrentSubTab = subTab,
                warehouseGoods = emptyList(),
                warehouseGoodsTotal = 0,
                warehouseGoodsHasMore = false,
                warehouseCurrentPage = 1,
                warehouseLoading = true,
                warehouseError = null
            )
        }
        // The warehouse state is written before navigating, so the warehouse opens already loading
        // for that sub-tab.
        vm.navigateTo(Screen.Warehouse)
    }

    fun onClickGetKitchenwareFromTower() {
        vm.navigateTo(Screen.TempleLower)
    }
}
