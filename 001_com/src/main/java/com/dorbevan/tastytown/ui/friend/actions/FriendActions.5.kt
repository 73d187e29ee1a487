package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val medalCatalogRepository: MedalCatalogRepository,
    internal val friendListRepository: FriendListRepository
) : FeatureActions {

    private var publicWallDetailJob: Job? = null

    fun isKnownFriend(playerId: Long): Boolean =
        vm.homeUiState.value.friend.friendRestaurantFriends.items.any { it.userId == playerId }

    fun selectFriendRestaurantTopTab(tab: FriendRestaurantTopTab) {
        // Close open explanations and dialogs before switching tabs.
        vm.explanationActions.closeFor(this)
        dismissStaffInfoDialog()
        dismissMarketWorkReplacementConfirmDialog()
        vm.updateFriend { state -> state.selectFriendRestaurantTopTabState(tab) }
        if (tab == FriendRestaurantTopTab.Friends) {
            refreshFriendNotifications(selectPriorityTab = false)
            refreshFriendRestaurantFriends()
        }
        if (tab == FriendRestaurantTopTab.Hire) {
            ensureHireTabLoaded()
        }
        if (tab == FriendRestaurantTopTab.Staff) {
            loadStaffPage()
        }
        if (tab == FriendRestaurantTopTab.Work) {
            loadStaffWorkPage()
        }
        if (tab == FriendRestaurantTopTab.Neighbors) {
            refreshNeighborList()
        }
    }

    fun setFriendSortMode(mode: FriendSortMode) {
        vm.updateFriend { state -> state.setFriendSortModeState(mode) }
        // A new sort order restarts paging from page 1.
        loadFriendRestaurantFriends(page = 1)
    }

    fun openFriendSearchDialog() {
        // The dialog opens with the filter currently applied.
        val current = vm.homeUiState.value.friend.friendRestaurantFriends.filter
        vm.updateFriend { state -> state.openFriendSearchDialogState(current) }
    }

    fun closeFriendSearchDialog() {
        vm.updateFriend { state -> state.closeFriendSearchDialogState() }
    }

    fun applyFriendSearchFilter(filter: FriendSearchFilter) {
        vm.updateFriend { state -> state.applyFriendSearchFilterState(filter) }
        // A new filter restarts paging from page 1.
        loadFriendRestaurantFriends(page = 1)
    }

    fun openFriendMedalDialog(targetRestId: Long, medal: MedalPublicWallItemUi) {
        val summary = vm.homeUiState.value.friend.friendRestaurantFriends.items.firstOrNull { item ->
            item.restId == targetRestId
        } ?: return
        openPublicWallMedalDialog(restId = summary.restId, medalCode = medal.medalCode)
    }

    fun openNeighborMedalDialog(neighborId: Long, medal: MedalPublicWallItemUi) {
        val isKnownNeighbor = vm.homeUiState.value.friend.neighborList.items.any { item ->
            item.restId == neighborId
        }
        if (!isKnownNeighbor) {
            return
        }
        openPublicWallMedalDialog(restId = neighborId, medalCode = medal.medalCode)
    }

    private fun openPublicWallMedalDialog(restId: Long, medalCode: String) {
        // A non-positive restId or a blank medal code sends no request.
        if (restId <= 0L || medalCode.isBlank()) {
            return
        }
        // Cancel any earlier detail request, so a late reply for a previous medal cannot overwrite
        // the dialog the user just opened.
        publicWallDetailJob?.cancel()
        publicWallDetailJob = vmScope.launch {
            when (val result = medalCatalogRepository.getPublicWallDetail(medalCode, restId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend { state -> state.copy(medalDetail = result.data) }
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeMedalDialog() {
        // Cancel the pending request first, so its reply cannot fill the medal detail after the
        // dialog is closed.
        publicWallDetailJob?.cancel()
        publicWallDetailJob = null
        vm.updateFriend { state -> state.closeMedalDialogState() }
    }

    fun likeFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.friendRestaurantFriends.items.firstOrNull { item ->
            item.restId == friendRestId
        } ?: return
        submitFriendLike(friendRestId, current.liked)
    }

    fun likeNeighborFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.neighborList.items.firstOrNull { item ->
            item.restId == friendRestId
        } ?: return
        // Neighbors who are not friends cannot be liked.
        if (!current.isFriend) {
            AppEventBus.showSnack("仅好友可点赞")
            return
        }
        submitFriendLike(friendRestId, current.liked)
    }

    private fun submitFriendLike(friendRestId: Long, liked: Boolean) {
        // A friend already marked liked is not sent again; the user gets a snack instead.
        if (liked) {
            AppEventBus.showSnack("今天已经点赞过了")
            return
        }
        // Without a current session the like is dropped silently; the token is read before the
        // coroutine starts.
        val sessionAccess = TokenManager.currentAccess() ?: return
        vmScope.launch {
            sendFriendLike(sessionAccess, vm, friendRestId)
        }
    }

    fun deleteFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.friendRestaurantFriends
        val target = current.items.firstOrNull { item -> item.restId == friendRestId } ?: return
        // A friend whose delete is already in flight is skipped, which stops double taps from
        // sending a second request.
        if (current.managingRestIds.contains(target.restId)) {
            return
        }
        // The managing mark is set before the request and cleared here only on error; on success
        // the friend is removed from the page and the list is reloaded.
        markFriendManaging(target.restId, managing = true)
        vmScope.launch {
            when (val result = friendListRepository.deleteFriend(target.restId)) {
                is ApiResult.Ok -> {
                    // Uses the restId returned by the server and reloads whichever page this call
                    // returns.
                    val reloadPage = removeFriendFromCurrentPage(result.data.restId)
                    AppEventBus.showSnack(result.data.toast.ifBlank { "已删除好友" })
                    loadFriendRestaurantFriends(page = reloadPage)
                    onRelationshipChanged()
                }
                is ApiResult.Err -> {
                    markFriendManaging(target.restId, managing = false)
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

}
