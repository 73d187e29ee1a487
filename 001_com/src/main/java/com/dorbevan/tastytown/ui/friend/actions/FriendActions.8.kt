package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendNeighborRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val friendNeighborRepository: FriendNeighborRepository,
) : FeatureActions {

    private var neighborLoadJob: Job? = null

    fun goFriendFirstPage() {
        loadFriendRestaurantFriends(1)
    }

    fun goFriendPrevPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        // On page 1 this reloads page 1.
        loadFriendRestaurantFriends((state.page - 1).coerceAtLeast(1))
    }

    fun goFriendNextPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        loadFriendRestaurantFriends((state.page + 1).coerceAtMost(state.totalPages))
    }

    fun goFriendLastPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        loadFriendRestaurantFriends(state.totalPages)
    }

    fun onRelationshipChanged() {
        vm.updateFriend {
            applyRelationshipChanged(this)
        }
        refreshNeighborList()
        refreshFriendNotifications(false)
    }

    /**
     * A blank searchTownId means plain paging, so the current page is reloaded; otherwise the
     * search runs again.
     */
    private fun refreshNeighborList() {
        val state = vm.homeUiState.value.friend.neighborList
        if (state.searchTownId.isBlank()) {
            loadNeighborList(state.page)
            return
        }
        searchNeighborByTownId(state.searchTownId)
    }

    fun searchNeighborByTownId(townId: String) {
        val normalizedTownId = townId.trim()
        // Cancelling the previous search keeps a slower, older response from overwriting the state
        // of a newer one.
        neighborLoadJob?.cancel()
        // Search results are a single page, so paging is pinned to 1 of 1 while the request runs.
        neighborLoadJob = vmScope.launch {
            vm.updateFriend {
                copy(
                    neighborList = neighborList.copy(
                        page = 1,
                        totalPages = 1,
                        loading = true,
                        loadError = null,
                        searchTownId = normalizedTownId
                    )
                )
            }
            when (val result = friendNeighborRepository.searchNeighbor(normalizedTownId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        // The whole neighbor list is replaced by the response; searchTownId is set
                        // again so a later refresh repeats this search instead of paging.
                        copy(
                            neighborList = result.data.copy(
                                loading = false,
                                loadError = null,
                                searchTownId = normalizedTownId
                            )
                        )
                    }
                    if (result.data.items.isEmpty()) {
                        AppEventBus.showSnack("没有找到这个街坊")
                    }
                }

                is ApiResult.Err -> {
                    // On failure the old items stay visible and only the error and loading flags
                    // change.
                    vm.updateFriend {
                        copy(
                            neighborList = neighborList.copy(
                                totalPages = 1,
                                loading = false,
                                loadError = result.toast ?: result.message,
                                searchTownId = normalizedTownId
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun applyNeighborFriend(targetRestId: Long) {
        // A target missing from the current list is ignored silently.
        val item = vm.homeUiState.value.friend.neighborList.items.firstOrNull { it.restId == targetRestId } ?: return
        if (item.isFriend) {
            AppEventBus.showSnack("已经是好友了")
            return
        }
        if (item.relationshipStatus == "BLACKLISTED") {
            AppEventBus.showSnack("黑名单玩家不能添加好友")
            return
        }
        // An incoming request from this target is answered on the requests screen rather than by
        // sending a new application.
        if (item.applyStatus == "INCOMING_PENDING") {
            openFriendRequests()
            return
        }
        if (item.applyStatus == "PENDING") {
            AppEventBus.showSnack("已发送好友申请")
            return
        }
        // Guards against double submission while a request for this target is still in flight.
        if (vm.homeUiState.value.friend.neighborList.applyingTargetRestIds.contains(targetRestId)) {
            return
        }
        vm.updateFriend {
            applyApplyingTarget(targetRestId)
        }
        vmScope.launch {
            when (val result = friendNeighborRepository.applyFriend(targetRestId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        copy(
                            neighborList = neighborList.copy(
                                applyingTargetRestIds = neighborList.applyingTargetRestIds - targetRestId,
                                items = neighborList.items.map { summary ->
                                    if (summary.restId == result.data.targetRestId) {
                                        summary.copy(
                                            applyStatus = result.data.applyStatus,
                                            relationshipApplyId = result.data.applyNo
                                        )
                                    } else {
                                        summary
                                    }
                                }
                            )
                        )
                    }
                    // Refetches the neighbor list and notifications so the server's view replaces
                    // the local patch.
                    onRelationshipChanged()
                    // The server may report that the target had already applied to us; that
                    // request is then shown for a response.
                    if (result.data.applyStatus == "INCOMING_PENDING") {
                        openFriendRequests()
                    }
                    AppEventBus.showSnack(result.data.toast.ifBlank { "已发送好友申请" })
                }

                is ApiResult.Err -> {
                    vm.updateFriend {
                        copy(
                            neighborList = neighborList.copy(
                                applyingTargetRestIds = neighborList.applyingTargetRestIds - targetRestId
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun clearNeighborSearch() {
        loadNeighborList(1)
    }

    fun goNeighborFirstPage() {
        loadNeighborList(1)
    }

    fun goNeighborPrevPage() {
        val state = vm.homeUiState.value.friend.neighborList
        loadNeighborList((state.page - 1).coerceAtLeast(1))
    }

    fun goNeighborNextPage() {
        val state = vm.homeUiState.value.friend.neighborList
        loadNeighborList((state.page + 1).coerceAtMost(state.totalPages))
    }

    fun goNeighborLastPage() {
        val state = vm.homeUiState.value.friend.neighborList
        loadNeighborList(state.totalPages)
    }

}
