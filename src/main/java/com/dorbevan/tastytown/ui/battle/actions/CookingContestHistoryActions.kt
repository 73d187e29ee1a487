/*
 * Drives the paged cooking-contest history screen: onEnter registers this object as the current
 * page actions and loads the stored page. The paging methods clamp a target page and pass it to
 * loadPage, which fetches from the repository on vmScope and writes the result into the history
 * state. At most one load runs at a time through loadJob, and onLeave cancels it. Reward actions
 * go to the view model's gift pack actions.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CookingContestHistoryActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: ContestChefBattleRepository,
) : FeatureActions {

    /**
     * Holds the running fetch; it is cleared on leave so that a later enter can start a fresh
     * load.
     */
    private var loadJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        loadPage(vm.homeUiState.value.cookingContestHistory.page)
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        vm.cookingContestGiftPackActions.closeFor(this)
        // The identity check keeps a page that has already replaced this one as current from being
        // unregistered.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun firstPage() = loadPage(1)

    fun previousPage() {
        val state = vm.homeUiState.value.cookingContestHistory
        loadPage((state.page - 1).coerceAtLeast(1))
    }

    fun nextPage() {
        val state = vm.homeUiState.value.cookingContestHistory
        // Clamps to the last page. With totalPages 0 the bound becomes 1, and on page 3 of 3 the
        // request stays at 3.
        loadPage((state.page + 1).coerceAtMost(state.totalPages.coerceAtLeast(1)))
    }

    fun lastPage() {
        val state = vm.homeUiState.value.cookingContestHistory
        loadPage(state.totalPages.coerceAtLeast(1))
    }

    fun openChampionProfile(restId: Long, restName: String) {
        // Only positive ids open a neighbor detail; any other id shows a snack with the restaurant
        // name instead.
        if (restId > 0L) {
            navigateTo(Screen.NeighborDetail(restId, false))
            return
        }
        AppEventBus.showSnack("暂时无法打开${restName}的资料")
    }

    fun claimRoundReward(rewardId: Long) {
        vm.cookingContestGiftPackActions.claimRoundReward(rewardId)
    }

    fun openRewardDialog(rewardId: Long) {
        val reward = vm.homeUiState.value.cookingContestHistory.items
            .firstOrNull { it.myResult.reward.rewardId == rewardId }
            ?.myResult
            ?.reward
            ?: return
        // Nothing opens if the id isn't among the loaded items or the reward can't be claimed.
        if (rewardId > 0L && reward.claimEnabled) {
            vm.cookingContestGiftPackActions.openReward(this, rewardId)
        }
    }

    private fun loadPage(targetPage: Int) {
        val currentState = vm.homeUiState.value.cookingContestHistory
        val nextPage = targetPage.coerceAtLeast(1)
        // A page load is already running; ignore the new request.
        if (loadJob?.isActive == true) return
        vm.updateCookingContestHistory {
            // Sets the loading flag only when no items are on screen, so a page change keeps the
            // old list visible until data arrives.
            it.copy(loading = currentState.items.isEmpty(), loadError = "")
        }
        loadJob = vmScope.launch {
            // Uses the page size from the state read before launch. On success the whole history
            // state is replaced by the returned data.
            when (val result = repository.getHistory(nextPage, currentState.pageSize)) {
                is ApiResult.Ok -> vm.updateCookingContestHistory { result.data }
                is ApiResult.Err -> {
                    vm.updateCookingContestHistory {
                        it.copy(loading = false, loadError = result.message)
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }
}
