/*
 * Runs the friend-cupboard page: it loads one friend's cabinet slots, flips one slot or all slots,
 * and moves on to the next friend, writing each result into the shared home UI state held by
 * HomeViewModel. Each action launches a coroutine on vmScope and keeps its Job in a field. A new
 * tap is ignored while that Job or the state's loading, flippingSlotNo or batchFlipping flag marks
 * work in progress. A response is applied only if the state still targets the restaurant id the
 * request started with. onEnter reads the id stored by configureTarget, and onLeave cancels loads
 * and unregisters the page.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendCupboardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.canFlipAt
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

internal class FriendCupboardActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: FriendCupboardRepository,
) : FeatureActions {
    /**
     * Job of the page load started by onEnter; it is cancelled on every re-entry and on leave.
     */
    private var loadJob: Job? = null
    /**
     * Jobs of single and batch flips; each clears itself in its finally block only while the field
     * still points at that same Job.
     */
    private var flipJob: Job? = null
    private var batchFlipJob: Job? = null
    /**
     * Job of the move to the next friend; onLeave cancels it.
     */
    private var nextFriendJob: Job? = null
    /**
     * Starts at 0 until configureTarget runs; onFlipNextFriendCupboard also overwrites it when the
     * server returns a different friend.
     */
    private var targetFriendId: Long = 0L
    private var targetFriendName: String? = null

    /**
     * Only stores the target; nothing is loaded until onEnter.
     */
    fun configureTarget(targetRestId: Long, friendName: String?) {
        targetFriendId = targetRestId
        targetFriendName = friendName
    }

    /**
     * Registers this object as the current page, then reloads the target friend's cupboard while
     * keeping already shown slots for the same friend.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        val targetRestId = targetFriendId
        val previous = vm.homeUiState.value.friendCupboard
        // Name choice: keep the previous name only if the previous state was for the same id, had
        // slots and a non-blank name; otherwise use the configured name if it is non-blank, else a
        // fixed default. Example: previous id 5 with slots and name "A", target 5 gives "A";
        // target 7 falls through to the configured name.
        val resolvedFriendName = previous.friendName.takeIf {
            previous.targetRestId == targetRestId &&
                previous.cabinetSlots.isNotEmpty() &&
                it.isNotBlank()
        } ?: targetFriendName?.takeIf { it.isNotBlank() } ?: "好友玩家"
        // Stops an earlier load so an older response for the same friend cannot land after this
        // one.
        loadJob?.cancel()
        vm.updateFriendCupboard { state ->
            state.copy(
                targetRestId = targetRestId,
                friendName = resolvedFriendName,
                cabinetSlots = if (state.targetRestId == targetRestId && state.cabinetSlots.isNotEmpty()) {
                    state.cabinetSlots
                } else {
                    emptyList()
                },
                latestResult = null,
                latestBatchContent = null,
                loading = true,
                error = null,
            )
        }
        // Read after the update, so the repository receives the state with loading set and the new
        // target id.
        val requestState = vm.homeUiState.value.friendCupboard
        loadJob = vmScope.launch {
            when (val result = repository.getPage(targetRestId, requestState, resolvedFriendName)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    vm.updateHome { current ->
                        if (current.friendCupboard.targetRestId != targetRestId) {
                            current
                        } else {
                            current.copy(
                                globalUiState = current.globalUiState.copy(stamina = data.stamina),
                                friendCupboard = data.uiState,
                            )
                        }
                    }
                }
                is ApiResult.Err -> vm.updateFriendCupboard { state ->
                    if (state.targetRestId != targetRestId) state
                    else state.copy(
                        error = result.toast ?: result.message,
                        loading = false,
                        latestResult = null,
                        latestBatchContent = null,
                    )
                }
            }
        }
    }

    /**
     * Pops back to the detail screen of the current friend; if that screen is not on the back
     * stack, the top screen is replaced with a new detail screen.
     */
    fun onReturnFriendRestaurant() {
        val targetFriendId = vm.homeUiState.value.friendCupboard.targetRestId
        vm.popTo { screen -> screen is Screen.FriendDetail && screen.targetRestId == targetFriendId }
        val currentScreen = vm.currentScreen
        if (!(currentScreen is Screen.FriendDetail && currentScreen.targetRestId == targetFriendId)) {
            vm.replaceTop(Screen.FriendDetail(targetFriendId))
        }
    }

    fun onSupplementStamina() {
        vm.goodsActions.openStaminaSupplement()
    }

    fun onFlipCabinet(slotNo: Int) {
        // Slot numbers are positive; zero or negative is ignored.
        if (slotNo <= 0) return
        val initialState = vm.homeUiState.value.friendCupboard
        // Any load, single flip or batch flip in progress blocks a new flip.
        if (initialState.loading || initialState.flippingSlotNo != null || initialState.batchFlipping || flipJob?.isActive == true) return
        // An unknown slot number is ignored without a message.
        val slot = initialState.cabinetSlots.firstOrNull { it.slotNo == slotNo } ?: return
        val nowMillis = Clock.System.now().toEpochMilliseconds()
        if (!slot.canFlipAt(nowMillis)) {
            // A cooldown still in the future picks the first message; any other reason, including
            // a null cooldown (treated as 0), picks the second.
            val message = if ((slot.cooldownUntilMillis ?: 0L) > nowMillis) {
                "这个柜子正在睡回笼觉，等倒计时叫醒它再翻～"
            } else {
                "这个柜子把门关得严严实实，等能翻了再来敲门～"
            }
            AppEventBus.showSnack(message)
            return
        }
        // Without an access token nothing happens, and the state is left unmarked.
        val accessAtStart = TokenManager.currentAccess() ?: return
        vm.updateFriendCupboard {
            it.copy(
                flippingSlotNo = slotNo,
                error = null,
                latestResult = null,
                latestBatchContent = null,
            )
        }
        flipJob = vmScope.launch {
            // The launched Job is captured so the finally block can tell whether flipJob still
            // refers to it.
            val submittedJob = currentCoroutineContext()[Job]
            try {
                // A missing revision ends the coroutine early; the finally block still clears
                // flippingSlotNo.
                val revisionAtStart = TokenManager.revisionForAccess(accessAtStart) ?: return@launch
                val result = repository.flip(initialState.targetRestId, slotNo)
                // Drop the result if the session changed while the request was in flight.
                if (TokenManager.revisionForAccess(accessAtStart) != revisionAtStart) return@launch
                when (result) {
                    is ApiResult.Ok -> {
                        val data = result.data
                        // Coins and stamina are always applied globally, but the slot list changes
                        // only if the page still shows the same friend.
                        vm.updateHome { current ->
                            current.copy(
                                globalUiState = current.globalUiState.copy(
                                    goldCoins = data.goldCoins,
                                    stamina = data.stamina,
                                ),
                                friendCupboard = if (current.friendCupboard.targetRestId == initialState.targetRestId) {
                                    current.friendCupboard.copy(
                                        cabinetSlots = current.friendCupboard.cabinetSlots
                                            .map { existing ->
                                                if (existing.slotNo == data.slot.slotNo) data.slot else existing
                                            }
                                            .sortedBy { it.slotNo },
                                        flippingSlotNo = null,
                                        latestBatchContent = null,
                                        error = null,
                                        latestResult = data.result,
                                    )
                                } else {
                                    current.friendCupboard
                                },
                            )
                        }
                        // The reward popup appears only when the flip returned rewards.
                        if (data.result.rewards.isNotEmpty()) {
                            vm.rewardNotificationActions.show(
                                message = "",
                                rewards = data.result.rewards,
                                title = "翻厨额外奖励",
                            )
                        }
                    }
                    is ApiResult.Err -> vm.updateFriendCupboard { state ->
                        if (state.targetRestId != initialState.targetRestId) state
                        else state.copy(flippingSlotNo = null, error = result.toast ?: result.message)
                    }
                }
            } finally {
                // Runs on success, error, early return and cancellation; it resets flippingSlotNo
                // only if it still names this slot for this friend.
                vm.updateFriendCupboard { state ->
                    if (state.targetRestId == initialState.targetRestId && state.flippingSlotNo == slotNo) state.copy(flippingSlotNo = null) else state
                }
                if (flipJob === submittedJob) flipJob = null
            }
        }
    }

    fun onFlipAllCabinets() {
        val initialState = vm.homeUiState.value.friendCupboard
        // The VIP check comes before the busy check, so a non-VIP tap always opens the VIP dialog.
        if (vm.homeUiState.value.globalUiState.vipLevel <= 0) {
            vm.vipDialogActions.openVipDialog()
            return
        }
        if (initialState.loading || initialState.batchFlipping || initialState.flippingSlotNo != null || batchFlipJob?.isActive == true) return
        // At least one slot must be flippable at the current time, or a message is shown and
        // nothing is sent.
        if (initialState.cabinetSlots.none { slot -> slot.canFlipAt(Clock.System.now().toEpochMilliseconds()) }) {
            AppEventBus.showSnack("柜子们暂时集体装睡，等有能翻的再出手～")
            return
        }
        val accessAtStart = TokenManager.currentAccess() ?: return
        vm.updateFriendCupboard {
            it.copy(
                batchFlipping = true,
                error = null,
                latestResult = null,
                latestBatchContent = null,
            )
        }
        batchFlipJob = vmScope.launch {
            val submittedJob = currentCoroutineContext()[Job]
            try {
                val revisionAtStart = TokenManager.revisionForAccess(accessAtStart) ?: return@launch
                val result = repository.vipFlipAll(initialState.targetRestId)
                // Drop the result if the session changed while the request was in flight.
                if (TokenManager.revisionForAccess(accessAtStart) != revisionAtStart) return@launch
                when (result) {
                    is ApiResult.Ok -> {
                        val data = result.data
                        vm.updateHome { current ->
                            current.copy(
                                globalUiState = current.globalUiState.copy(
                                    goldCoins = data.goldCoins,
                                    stamina = data.stamina,
                                ),
                                friendCupboard = if (current.friendCupboard.targetRestId == initialState.targetRestId) {
                                    // The server's slot list replaces the local one entirely.
                                    current.friendCupboard.copy(
                                        cabinetSlots = data.slots,
                                        batchFlipping = false,
                                        latestResult = null,
                                        latestBatchContent = data.messageContent,
                                        error = null,
                                    )
                                } else {
                                    current.friendCupboard
                                },
                            )
                        }
                        if (data.rewards.isNotEmpty()) {
                            vm.rewardNotificationActions.show(
                                message = "",
                                rewards = data.rewards,
                                title = "翻厨额外奖励",
                            )
                        }
                    }
                    is ApiResult.Err -> vm.updateFriendCupboard { state ->
                        if (state.targetRestId != initialState.targetRestId) state
                        else state.copy(batchFlipping = false, error = result.toast ?: result.message)
                    }
                }
            } finally {
                // Same cleanup as in onFlipCabinet: batchFlipping is reset only for the friend the
                // batch started on.
                vm.updateFriendCupboard { state ->
                    if (state.targetRestId == initialState.targetRestId && state.batchFlipping) state.copy(batchFlipping = false) else state
                }
                if (batchFlipJob === submittedJob) batchFlipJob = null
            }
        }
    }

    /**
     * Asks the server for the next friend's cupboard, which can be the same friend or a different
     * one.
     */
    fun onFlipNextFriendCupboard() {
        val initialState = vm.homeUiState.value.friendCupboard
        // Ignored while anything is loading or flipping, or while a previous request is still
        // active.
        if (initialState.loading || initialState.flippingSlotNo != null || initialState.batchFlipping || nextFriendJob?.isActive == true) return
        vm.updateFriendCupboard {
            it.copy(
                loading = true,
                flippingSlotNo = null,
                batchFlipping = false,
                error = null,
                latestResult = null,
                latestBatchContent = null,
            )
        }
        nextFriendJob = vmScope.launch {
            when (val result = repository.getNextPage(initialState.targetRestId, initialState)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // Updated before the state so that a later onEnter targets the returned friend
                    // rather than the old one.
                    targetFriendId = data.uiState.targetRestId
                    targetFriendName = data.uiState.friendName
                    vm.updateHome { home ->
                        if (home.friendCupboard.targetRestId != initialState.targetRestId) {
                            home
                        } else {
                            home.copy(
                                globalUiState = home.globalUiState.copy(stamina = data.stamina),
                                friendCupboard = data.uiState,
                            )
                        }
                    }
                    // The same id means the page stays, and any toast from the server is shown; a
                    // different id replaces the top screen with the new friend's cupboard.
                    if (data.uiState.targetRestId == initialState.targetRestId) {
                        data.toast?.let(AppEventBus::showSnack)
                    } else {
                        vm.replaceTop(Screen.FriendCupboard(data.uiState.targetRestId, data.uiState.friendName))
                    }
                }
                is ApiResult.Err -> vm.updateFriendCupboard { state ->
                    if (state.targetRestId != initialState.targetRestId) state
                    else state.copy(
                        error = result.toast ?: result.message,
                        loading = false,
                        latestResult = null,
                        latestBatchContent = null,
                    )
                }
            }
            // Reached after either branch; on cancellation this line is skipped, and onLeave
            // clears the field instead.
            nextFriendJob = null
        }
    }

    /**
     * Pops to the friend restaurant screen, replaces the top screen if it is not on the stack,
     * then selects the Friends tab.
     */
    fun onReturnFriendList() {
        vm.popTo { screen -> screen is Screen.FriendRestaurant }
        if (vm.currentScreen !is Screen.FriendRestaurant) vm.replaceTop(Screen.FriendRestaurant)
        vm.updateFriend { it.copy(friendRestaurantTopTab = FriendRestaurantTopTab.Friends) }
    }

    /**
     * Loads are cancelled, but flip Jobs are only forgotten, so an in-flight flip still finishes
     * and its finally block still updates state.
     */
    override fun onLeave() {
        loadJob?.cancel()
        nextFriendJob?.cancel()
        loadJob = null
        flipJob = null
        batchFlipJob = null
        nextFriendJob = null
        // Unregisters only if no other page has registered since, so a newer page's actions are
        // not cleared.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    /**
     * Plain delegation to the view model's back navigation.
     */
    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }
}
