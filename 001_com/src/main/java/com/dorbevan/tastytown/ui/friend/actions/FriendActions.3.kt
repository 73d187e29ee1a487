package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FriendActions(
    override val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val friendNotificationRepository: FriendNotificationRepository,
) : FeatureActions {

    fun handleFriendRequest(notificationId: String, accepted: Boolean) {
        // 先找到这条好友申请，忽略不存在或已处理过的项。
        val friendState = vm.homeUiState.value.friend
        val current = friendState.friendNotification.requestItems.firstOrNull { it.id == notificationId } ?: return
        if (current.requestStatus != FriendRequestStatus.Pending) return
        // While accept-all is running, single requests are refused so both paths never handle the
        // same item.
        if (friendState.friendNotification.acceptingAllRequests) return
        // Items without a positive applyNo cannot be sent, and an applyNo already in
        // handlingApplyNos has a request in flight, so a second tap is dropped here.
        if (current.applyNo <= 0 || friendState.friendNotification.handlingApplyNos.contains(current.applyNo)) return

        // 请求已发出，先加入处理中集合，避免用户重复点同意或拒绝。
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    handlingApplyNos = it.friendNotification.handlingApplyNos + current.applyNo,
                ),
            )
        }

        vmScope.launch {
            when (val result = friendNotificationRepository.handleRequest(current.applyNo, accepted)) {
                is ApiResult.Ok -> {
                    // 后端可能把状态改为已同意、已拒绝或已过期，界面以后端返回为准。
                    vm.updateFriend {
                        // The returned item replaces only the entry with the same applyNo, while
                        // the in-flight mark is always cleared for current.applyNo.
                        it.copy(
                            // 后端成功同意后，好友列表也需要重新加载，才能看到新增好友。
                            friendRestaurantFriends = if (result.data.handled &&
                                result.data.item.requestStatus == FriendRequestStatus.Accepted
                            ) {
                                // Only a handled acceptance marks the friend list as not loaded;
                                // rejections and unhandled results keep it as is.
                                it.friendRestaurantFriends.copy(loaded = false)
                            } else {
                                it.friendRestaurantFriends
                            },
                            friendNotification = it.friendNotification.copy(
                                requestItems = it.friendNotification.requestItems.map { item ->
                                    // 后端可能把状态改为已同意、已拒绝或已过期，界面以后端返回为准。
                                    if (item.applyNo == result.data.item.applyNo) result.data.item else item
                                },
                                handlingApplyNos = it.friendNotification.handlingApplyNos - current.applyNo,
                            ),
                        )
                    }
                    onRelationshipChanged()
                    // A non-blank server toast wins; otherwise the text follows the returned
                    // status.
                    val toast = result.data.toast.ifBlank {
                        when {
                            // The Expired check must come before the generic unhandled case, or an
                            // expired request would get the "already handled" text.
                            !result.data.handled && result.data.item.requestStatus == FriendRequestStatus.Expired ->
                                "好友申请已过期"
                            !result.data.handled -> "好友申请已处理"
                            result.data.item.requestStatus == FriendRequestStatus.Accepted -> "已同意好友申请"
                            result.data.item.requestStatus == FriendRequestStatus.Rejected -> "已拒绝好友申请"
                            else -> "好友申请状态已更新"
                        }
                    }
                    AppEventBus.showSnack(toast)
                }

                is ApiResult.Err -> {
                    // 接口失败时移除处理中状态，用户可以稍后重试。
                    vm.updateFriend {
                        it.copy(
                            friendNotification = it.friendNotification.copy(
                                handlingApplyNos = it.friendNotification.handlingApplyNos - current.applyNo,
                            ),
                        )
                    }
                    onRelationshipChanged()
                    // Prefer the server toast, falling back to the error message.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

}
