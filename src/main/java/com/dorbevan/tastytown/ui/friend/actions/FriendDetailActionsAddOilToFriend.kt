/*
 * Asks the friend list repository to add oil to one friend's restaurant. On success it writes the
 * returned figures into home state, then shows a snackbar; on error it shows only the error text.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.state.FriendBusinessStatus

internal suspend fun FriendDetailActions.addOilToFriendAndShow(friendRestId: Long) {
    when (val result = friendListRepository.addOilToFriend(friendRestId)) {
        is ApiResult.Ok -> {
            val data = result.data
            // Only the exact string CLOSED maps to Closed; any other value counts as Open.
            val status = if (data.operationStatus == "CLOSED") {
                FriendBusinessStatus.Closed
            } else {
                FriendBusinessStatus.Open
            }
            // A single updateHome call sets the coin balance, the detail identity and the matching
            // list row, so all three change in the same update.
            vm.updateHome { home ->
                home.copy(
                    globalUiState = home.globalUiState.copy(
                        goldCoins = data.goldCoins
                    ),
                    friendDetail = home.friendDetail.copy(
                        identity = home.friendDetail.identity.copy(
                            status = status,
                            operationStatusText = data.operationStatusText,
                            oilMl = data.oilMl,
                            oilCapacityMl = data.oilCapacityMl,
                            minAddOilMl = data.minAddOilMl
                        )
                    ),
                    friend = home.friend.copy(
                        friendRestaurantFriends = home.friend.friendRestaurantFriends.copy(
                            items = home.friend.friendRestaurantFriends.items.map { item ->
                                if (item.restId == data.restId) {
                                    // Only the row whose restId equals the response's restId
                                    // changes, and isOpen uses the same CLOSED test as above.
                                    item.copy(
                                        isOpen = data.operationStatus != "CLOSED",
                                        operationStatus = data.operationStatus,
                                        operationStatusText = data.operationStatusText,
                                        canAddOil = data.canAddOil
                                    )
                                } else {
                                    item
                                }
                            }
                        )
                    )
                )
            }
            // A blank or whitespace-only toast falls back to a fixed default message.
            AppEventBus.showSnack(data.toast.ifBlank { "已为好友添油" })
        }

        is ApiResult.Err -> {
            // Uses the server's toast, or the message only when toast is null.
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
