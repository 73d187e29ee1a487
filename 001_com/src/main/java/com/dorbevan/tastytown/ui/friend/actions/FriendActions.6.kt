package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val friendListRepository: FriendListRepository,
) : FeatureActions {
    private var friendChefBattleJob: Job? = null

    private companion object {
        /**
         * Examples: 125 gives "2小时5分钟", 120 gives "2小时", 45 gives "45分钟", and zero or negative
         * gives "0分钟".
         */
        fun formatActionRemain(minutes: Int): String {
            if (minutes <= 0) {
                return "0分钟"
            }
            val h = minutes / 60
            val m = minutes % 60
            if (h <= 0) {
                return "${m}分钟"
            }
            if (m <= 0) {
                return "${h}小时"
            }
            return "${h}小时${m}分钟"
        }
    }

    fun blockFriend(friendRestId: Long) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friendRestId } ?: return
        // A friend already being managed is skipped silently, with no snack, so a block request is
        // never sent twice.
        if (!currentFriends.managingRestIds.contains(targetFriend.restId)) {
            markFriendManaging(targetFriend.restId, managing = true)
            vmScope.launch {
                when (val result = friendListRepository.blockFriend(targetFriend.restId)) {
                    is ApiResult.Ok -> {
                        // The page to reload comes from removing the friend locally, and that page
                        // is then fetched again.
                        val reloadPage = removeFriendFromCurrentPage(result.data.restId)
                        val message = result.data.toast.ifBlank { "已拉黑好友" }
                        AppEventBus.showSnack(message)
                        loadFriendRestaurantFriends(reloadPage)
                        onRelationshipChanged()
                    }

                    is ApiResult.Err -> {
                        // Only the failure path clears the managing flag here, so the friend can
                        // be acted on again.
                        markFriendManaging(targetFriend.restId, managing = false)
                        AppEventBus.showSnack(result.toast ?: result.message)
                    }
                }
            }
        }
    }

    fun toggleFriendStaffEmploy(friend: FriendSummary) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friend.restId }
        if (targetFriend == null) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }
        if (currentFriends.managingRestIds.contains(targetFriend.restId)) {
            AppEventBus.showSnack("${targetFriend.staffEmployActionText.ifBlank { "操作" }}处理中，请稍候")
            return
        }
        if (!targetFriend.canStaffEmployAction) {
            AppEventBus.showSnack(targetFriend.staffEmployDisableReason.ifBlank { "当前不可操作" })
            return
        }

        // A hired friend goes through a fire confirmation first. Anyone else is submitted at once
        // as an employ request.
        if (targetFriend.staffEmploymentStatus == "HIRED") {
            requestStaffFireConfirmation(
                staffRestId = targetFriend.restId,
                staffName = targetFriend.name,
                sourceTab = FriendRestaurantTopTab.Friends,
            )
        } else {
            submitFriendStaffEmploy(friendRestId = targetFriend.restId, wasHired = false)
        }
    }

    private fun submitFriendStaffEmploy(friendRestId: Long, wasHired: Boolean) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friendRestId }
        // The status is read again here because it may have changed while the fire confirmation
        // was open. If HIRED no longer matches wasHired, the request is refused rather than sent
        // against stale state.
        if (targetFriend == null || (targetFriend.staffEmploymentStatus == "HIRED") != wasHired) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }
        if (currentFriends.managingRestIds.contains(targetFriend.restId)) {
            AppEventBus.showSnack("${targetFriend.staffEmployActionText.ifBlank { "操作" }}处理中，请稍候")
            return
        }
        if (!targetFriend.canStaffEmployAction) {
            AppEventBus.showSnack(targetFriend.staffEmployDisableReason.ifBlank { "当前不可操作" })
            return
        }
        // The id is marked before launching, so a second tap sees it in managingRestIds and gets
        // the "in progress" snack.
        markFriendManaging(targetFriend.restId, managing = true)
        vmScope.launch {
            submitFriendStaffEmployRequest(
                wasHired = wasHired,
                friend = targetFriend,
                currentFriends = currentFriends,
            )
        }
    }

    private fun markFriendManaging(friendRestId: Long, managing: Boolean) {
        vm.updateFriend {
            markFriendManagingState(
                managing = managing,
                friendRestId = friendRestId,
                friendState = it,
            )
        }
    }

    fun flipFriend(targetRestId: Long) {
        val friend = vm.homeUiState.value.friend.friendRestaurantFriends.items
            .firstOrNull { it.restId == targetRestId } ?: return

        if (!friend.canFlip) {
            AppEventBus.showSnack("${friend.name} 的橱柜冷却中，${formatActionRemain(friend.flipRemainMinutes)}后可翻")
            return
        }
        vm.navigateTo(
            Screen.FriendCupboard(
                friendRestId = friend.restId,
                friendName = friend.name,
            )
        )
    }

    fun challengeFriend(targetRestId: Long) {
        val friend = vm.homeUiState.value.friend.friendRestaurantFriends.items
            .firstOrNull { it.restId == targetRestId } ?: return
        if (!friend.chefBattle.button.enabled) {
            AppEventBus.showSnack(friend.chefBattle.status.reason.ifBlank { "当前不可切磋" })
            return
        }
        // A non-positive restId cannot identify an opponent, so the battle is refused.
        if (friend.restId <= 0L) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }

        val opponentName = friend.restaurantName.ifBlank { friend.name.ifBlank { "对手餐厅" } }
        // A blank action type is treated as DISABLED and falls through to the reason snack.
        when (friend.chefBattle.action.type.ifBlank { "DISABLED" }) {
            "DIRECT_START" -> {
                // One job is shared by both battle actions. A repeated tap while a start or dialog
                // load is still running is ignored, so neither runs twice.
                if (friendChefBattleJob?.isActive != true) {
                    friendChefBattleJob = vmScope.launch { startFriendChefBattle(friend.restId, opponentName, false) }
                }
            }

            "USE_CHALLENGE_POST" -> {
                // This uses the same job guard as DIRECT_START, so a post dialog cannot open while
                // a direct start is active, and the reverse.
                if (friendChefBattleJob?.isActive != true) {
                    friendChefBattleJob = vmScope.launch { openChefBattleChallengePostDialog(friend.restId, opponentName) }
                }
            }

            else -> {
                AppEventBus.showSnack(friend.chefBattle.status.reason.ifBlank { "当前不可切磋" })
            }
        }
    }

    fun closeChefBattleChallengePostDialog() {
        vm.updateFriend { closeChefBattleChallengePostDialogState(it) }
    }

    fun buyChefBattleChallengePost() {
        // With no post dialog open, nothing happens.
        val active = vm.homeUiState.value.friend.chefBattleChallengePostDialog ?: return
        val goodsCode = active.challengePost.goodsCode
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("当前无可购买道具")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

}
