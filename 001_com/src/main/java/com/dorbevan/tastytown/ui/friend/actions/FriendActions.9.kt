package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.FriendNeighborRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 好友域 action：好友邻居列表 + 好友餐厅列表分页 / 搜索 / 排序。
 *
 * 持有 [vm] + vmScope + 两个 repo + 两个自管 loadJob。
 */
class FriendActions(
    override val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val friendListRepository: FriendListRepository,
    private val friendNeighborRepository: FriendNeighborRepository,
) : FeatureActions {
    private var friendListLoadJob: Job? = null
    private var neighborLoadJob: Job? = null

    /**
     * 加载好友邻居列表。
     * 好友面板 loading=true 占位 → [FriendNeighborRepository.getNeighbors] → Ok 写
     * neighborList / Err 写错误 + Toast。重复调用取消上一次。
     */
    private fun loadNeighborList(page: Int) {
        neighborLoadJob?.cancel()
        neighborLoadJob = vmScope.launch {
            vm.updateFriend {
                copy(
                    neighborList = neighborList.copy(
                        loading = true,
                        error = null,
                        currentPage = page.coerceAtLeast(1),
                        pageSize = 10,
                        message = "",
                    ),
                )
            }
            val result = friendNeighborRepository.getNeighbors(
                page = page,
                pageSize = 10,
            )
            when (result) {
                is ApiResult.Ok -> vm.updateFriend {
                    // Success replaces the whole list with repository data and clears loading,
                    // error and message.
                    copy(neighborList = result.data.copy(loading = false, error = null, message = ""))
                }
                is ApiResult.Err -> {
                    vm.updateFriend {
                        copy(
                            neighborList = neighborList.copy(
                                loading = false,
                                error = result.toast ?: result.message,
                            ),
                        )
                    }
                    // Toast text wins over message, matching the error stored above.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /** 加载好友餐厅好友列表。 */
    internal fun loadFriendRestaurantFriends(page: Int) {
        // The snapshot is read synchronously, so page, sort and filter are fixed at call time.
        val snap = vm.homeUiState.value.friend.friendRestaurantFriends
        val newState = snap.copy(page = page.coerceAtLeast(1), loading = true, error = null)
        // Cancelling the previous load keeps an older response from overwriting a newer page.
        friendListLoadJob?.cancel()
        friendListLoadJob = vmScope.launch {
            vm.updateFriend {
                val ft = friendRestaurantFriends
                // managingRestIds and addingOil come from the live state, not the snapshot, which
                // may be stale by the time this coroutine runs.
                copy(friendRestaurantFriends = newState.copy(managingRestIds = ft.managingRestIds, addingOil = ft.addingOil))
            }
            val result = friendListRepository.getFriends(
                currentState = newState,
                page = newState.page,
                pageSize = newState.pageSize,
                sortMode = newState.sortMode,
                filter = newState.filter,
            )
            when (result) {
                is ApiResult.Ok -> vm.updateFriend {
                    val loaded = result.data
                    // The result is stamped with the requested sort and filter. managingRestIds
                    // and addingOil are read from the live state, so changes made during the
                    // request are kept.
                    copy(friendRestaurantFriends = loaded.copy(sortMode = newState.sortMode, filter = newState.filter, loading = false, error = null, managingRestIds = friendRestaurantFriends.managingRestIds, addingOil = friendRestaurantFriends.addingOil))
                }
                is ApiResult.Err -> {
                    vm.updateFriend {
                        // On failure the previously loaded items stay; only loading and error
                        // change.
                        copy(friendRestaurantFriends = friendRestaurantFriends.copy(loading = false, error = result.toast ?: result.message))
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

}
