package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val friendChefBattleRepository: FriendChefBattleRepository,
    internal val friendListRepository: FriendListRepository
) : FeatureActions {
    private var friendChefBattleJob: Job? = null

    fun confirmChefBattleChallengePost() {
        val dialog = vm.homeUiState.value.friend.chefBattleChallengePostDialog ?: return
        // Ignores repeat taps while a start request is in flight.
        if (dialog.submitting) return
        if (dialog.challengePost.ownedCount <= 0L) {
            AppEventBus.showSnack("切磋帖不足")
            return
        }
        val opponentRestId = dialog.opponentRestId
        // A non-positive id means the dialog no longer holds a usable opponent.
        if (opponentRestId <= 0L) {
            AppEventBus.showSnack("对手已变化，请刷新后重试")
            return
        }
        // Falls back to the fallback name, then to a fixed label, when names are blank.
        val opponentName = dialog.opponentName.ifBlank {
            dialog.opponentNameFallback.ifBlank { "对手餐厅" }
        }
        vm.updateFriend {
            it.copy(chefBattleChallengePostDialog = dialog.copy(submitting = true))
        }
        if (friendChefBattleJob?.isActive == true) return
        friendChefBattleJob = vmScope.launch {
            when (val result = friendChefBattleRepository.start(opponentRestId, opponentName, true)) {
                is ApiResult.Ok -> {
                    val data = result.data.data
                    // Asset totals are applied before the dialog closes and the detail screen
                    // opens.
                    vm.updateGlobal { withAssets(it, result.data.assets) }
                    vm.updateFriend { it.copy(chefBattleChallengePostDialog = null) }
                    // Seeds the detail with the start result so the record screen has data right
                    // away.
                    vm.updateFriendChefBattleRecordDetail {
                        it.copy(
                            recordId = data.recordId,
                            detail = data,
                            loadFailed = false,
                            errorMessage = null
                        )
                    }
                    navigateTo(Screen.FriendChefBattleRecordDetail(data.recordId))
                }
                is ApiResult.Err -> {
                    val current = vm.homeUiState.value.friend.chefBattleChallengePostDialog
                    // Only clear submitting when the open dialog still targets the same opponent;
                    // a dialog reopened for someone else keeps its own state.
                    if (current != null && current.opponentRestId == opponentRestId) {
                        vm.updateFriend {
                            it.copy(chefBattleChallengePostDialog = current.copy(submitting = false))
                        }
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun addOilToFriend(friendRestId: Long) {
        val friendRestaurantFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        // One add-oil request at a time across all friends, not per friend.
        if (friendRestaurantFriends.addingOil) return
        val friend = friendRestaurantFriends.items.find { it.restId == friendRestId } ?: return
        if (!friend.canAddOil) {
            AppEventBus.showSnack(friend.name + " 的油壶已满")
            return
        }
        vm.updateFriend {
            it.copy(
                friendRestaurantFriends = it.friendRestaurantFriends.copy(addingOil = true)
            )
        }
        vmScope.launch {
            try {
                when (val result = friendListRepository.addOilToFriend(friendRestId)) {
                    is ApiResult.Ok -> {
                        val data = result.data
                        // Gold coins and the friend row change in a single state update, so they
                        // are never seen out of step.
                        vm.updateHome { current ->
                            val updatedItems = current.friend.friendRestaurantFriends.items.map { item ->
                                if (item.restId == data.restId) {
                                    // Any status other than "CLOSED" counts as open.
                                    item.copy(
                                        open = data.operationStatus != "CLOSED",
                                        canAddOil = data.canAddOil,
                                        operationStatus = data.operationStatus,
                                        operationStatusText = data.operationStatusText
                                    )
                                } else {
                                    item
                                }
                            }
                            current.copy(
                                globalUiState = current.globalUiState.copy(goldCoins = data.goldCoins),
                                friend = current.friend.copy(
                                    friendRestaurantFriends = current.friend.friendRestaurantFriends.copy(items = updatedItems)
                                )
                            )
                        }
                        AppEventBus.showSnack(data.toast.ifBlank { "已为好友添油" })
                        val latestFriendRestaurantFriends = vm.homeUiState.value.friend.friendRestaurantFriends
                        // Under the closed-only filter, a friend whose status is no longer CLOSED
                        // no longer belongs in the list, so the current page is reloaded.
                        if (latestFriendRestaurantFriends.filter.onlyClosed && data.operationStatus != "CLOSED") {
                            loadFriendRestaurantFriends(latestFriendRestaurantFriends.page)
                        }
                    }
                    is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
                }
            } finally {
                // Runs on success, error or cancellation, so the add-oil lock is always released.
                vm.updateFriend {
                    it.copy(
                        friendRestaurantFriends = it.friendRestaurantFriends.copy(addingOil = false)
                    )
                }
            }
        }
    }
}
