package com.dorbevan.tastytown.ui.friend.actions

import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel
) : FeatureActions {
    /**
     * Requests launched here are cancelled when the view model is cleared.
     */
    private val vmScope: CoroutineScope = vm.viewModelScope

    internal val friendNotificationRepository = FriendNotificationRepository()

    fun acceptAllFriendRequests() {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        if (notificationState.acceptingAllRequests) return
        // Only pending requests with a positive applyNo that are not already in flight are sent,
        // each once. Example: pending applyNos [5, 5, 0, 7] with 7 in flight gives [5].
        val applyNos = notificationState.requestItems
            .asSequence()
            .filter { item -> item.requestStatus == FriendRequestStatus.Pending }
            .map { item -> item.applyNo }
            .filter { applyNo ->
                applyNo > 0L && applyNo !in notificationState.handlingApplyNos
            }
            .distinct()
            .toList()
        // With nothing to send, no state changes and no request is made.
        if (applyNos.isEmpty()) return
        // Only this batch is subtracted afterwards, so applyNos marked in flight by other calls
        // stay marked.
        val applyNoSet = applyNos.toSet()
        // Marks this batch as in flight before the request starts, so the filter above and
        // per-item actions skip these applyNos until the result arrives.
        vm.updateFriend { state ->
            state.copy(friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + applyNoSet
            ))
        }
        vmScope.launch {
            when (val result = friendNotificationRepository.acceptAllRequests(applyNos)) {
                is ApiResult.Ok -> {
                    // Items the response omits keep their current state. For a repeated applyNo in
                    // the response, the last entry wins.
                    val updatedByApplyNo = result.data.items.associateBy { it.applyNo }
                    val acceptedRestIds = result.data.items
                        .filter { it.requestStatus == FriendRequestStatus.Accepted }
                        .map { it.restId }
                        .toSet()
                    vm.updateFriend { state ->
                        val notification = state.friendNotification
                        state.copy(
                            friendNotification = notification.copy(
                                handlingApplyNos = state.friendNotification.handlingApplyNos - applyNoSet,
                                requestItems = notification.requestItems.map { item ->
                                    updatedByApplyNo[item.applyNo] ?: item
                                },
                                acceptingAllRequests = false
                            ),
                            friendRestaurantFriends = if (acceptedRestIds.isEmpty()) {
                                state.friendRestaurantFriends
                            } else {
                                // Once any request is accepted, the friends list is flagged as not
                                // loaded so it reloads.
                                state.friendRestaurantFriends.copy(
                                    loaded = false
                                )
                            }
                        )
                    }
                    onRelationshipChanged()
                    // A blank server toast falls back to a message built from handledCount.
                    val msg = result.data.toast.ifBlank {
                        "已同意${result.data.handledCount}个好友申请"
                    }
                    AppEventBus.showSnack(msg)
                }

                is ApiResult.Err -> {
                    // On failure only the in-flight marks and the bulk flag are cleared, and the
                    // request items stay as they were.
                    vm.updateFriend { state ->
                        state.copy(friendNotification = state.friendNotification.copy(
                            handlingApplyNos = state.friendNotification.handlingApplyNos - applyNoSet,
                            acceptingAllRequests = false
                        ))
                    }
                    onRelationshipChanged()
                    // The server toast is shown if present, otherwise the error message.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun openFriendRequestProfile(notificationId: String, expandHonors: Boolean) {
        val request = vm.homeUiState.value.friend.friendNotification.requestItems
            .firstOrNull { it.id == notificationId }
            ?: return
        // Only accepted requests open the friend detail screen. Every other status opens the
        // neighbor detail screen.
        when (request.requestStatus) {
            FriendRequestStatus.Accepted -> vm.navigateTo(
                Screen.FriendDetail(restId = request.restId, expandHonors = expandHonors)
            )

            FriendRequestStatus.Pending,
            FriendRequestStatus.Rejected,
            FriendRequestStatus.Expired -> vm.navigateTo(
                Screen.NeighborDetail(restId = request.restId, expandHonors = expandHonors)
            )
        }
    }

    fun openFriendRequestBadgeMedal(notificationId: String, medal: MedalPublicWallItemUi) {
        val request = vm.homeUiState.value.friend.friendNotification.requestItems
            .firstOrNull { it.id == notificationId } ?: return
        openPublicWallMedalDialog(request.restId, medal.medalCode)
    }

    fun openReturnLikeProfile(
        notificationId: String,
        expandHonors: Boolean = false
    ) {
        val interaction = vm.homeUiState.value.friend.friendNotification.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        vm.navigateTo(Screen.FriendDetail(restId = interaction.restId, expandHonors = expandHonors))
    }

    fun openReturnLikeBadgeMedal(notificationId: String, medal: MedalPublicWallItemUi) {
        val interaction = vm.homeUiState.value.friend.friendNotification.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        openPublicWallMedalDialog(interaction.restId, medal.medalCode)
    }

    fun returnLike(notificationId: String) {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        val interaction = notificationState.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        // Skipped while a bulk return runs, when already liked back, for a non-positive restId, or
        // while this restId is in flight.
        if (notificationState.returningAllLikes ||
            interaction.likedBack ||
            interaction.restId <= 0L ||
            interaction.restId in notificationState.returningLikeRestIds
        ) {
            return
        }
        // Returning without a token happens before anything is marked, so no restId is left marked
        // in flight.
        val access = TokenManager.currentAccess() ?: return
        vm.updateFriend { state ->
            state.copy(friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + interaction.restId
            ))
        }
        vmScope.launch {
            returnLikeRequest(access = access, actions = this@FriendActions, interaction =interaction )
        }
    }

    fun returnLikeAll() {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        if (notificationState.returningAllLikes) return
        val friendRestIds = notificationState.interactionItems
            .asSequence()
            .filter { item -> !item.likedBack }
            .map { item -> item.restId }
            .filter { restId ->
                restId > 0L && restId !in notificationState.returningLikeRestIds
            }
            .distinct()
            .toList()
        if (friendRestIds.isEmpty()) return
        val friendRestIdSet = friendRestIds.toSet()
        // The token check comes after the list is built but before state changes, so a missing
        // token leaves state untouched.
        val access = TokenManager.currentAccess() ?: return
        vm.updateFriend { state ->
            state.copy(
                friendNotification = state.friendNotification.copy(
                    returningAllLikes = true,
                    returningLikeRestIds = state.friendNotification.returningLikeRestIds + friendRestIdSet
                )
            )
        }
        vmScope.launch {
            returnLikeAllRequest(access = access, actions = this@FriendActions, friendRestIds, friendRestIdSet  )
        }
    }
}
