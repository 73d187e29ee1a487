/*
 * Drives the restaurant activity page: entering registers this object as the view model's current
 * page actions and fetches the first page of 20 items, and later calls append further pages by
 * cursor. One loadJob serves both initial loads and loadMore, so a new initial load cancels any
 * fetch in flight. All state changes go through the view model's update functions, and day
 * sections are rebuilt from the whole item list each time. Leaving cancels the job and unregisters
 * only if this object is still current.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestaurantActivityRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.shared.toTownTextAction
import com.dorbevan.tastytown.ui.home.state.buildRestaurantActivitySections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Actions for the restaurant activity page. */
class RestaurantActivityActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: RestaurantActivityRepository,
) : FeatureActions {
    /**
     * The single fetch in flight, whether initial or load-more; replaced on each launch.
     */
    private var loadJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        // False keeps a first-load failure inline, with no toast.
        loadInitial(false)
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        // Identity check so a page that already took over currentPageActions is not cleared.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    fun retry() {
        // True makes a failed retry also show a toast.
        loadInitial(true)
    }

    fun toggleSection(dayBucket: String) {
        // Flips membership: with {"a"} expanded, toggling "a" gives an empty set and toggling "b"
        // gives {"a", "b"}.
        vm.updateRestaurantActivity { state ->
            val next = if (dayBucket in state.expandedDayBuckets) {
                state.expandedDayBuckets - dayBucket
            } else {
                state.expandedDayBuckets + dayBucket
            }
            state.copy(expandedDayBuckets = next)
        }
    }

    /** Appends the next cursor-based page, skipping items already loaded. */
    fun loadMore() {
        val current = vm.homeUiState.value.restaurantActivity
        val cursor = current.nextCursor
        // Skips when any fetch is running, when there are no more pages, or when there is no
        // usable cursor.
        if (loadJob?.isActive == true || current.loading || current.loadingMore || !current.hasMore || cursor.isNullOrBlank()) return
        vm.updateRestaurantActivity { it.copy(loadingMore = true, loadMoreError = null) }
        loadJob = vmScope.launch {
            when (val result = repository.getPrivatePage(limit = 20, cursor = cursor)) {
                is ApiResult.Ok -> vm.updateRestaurantActivity { state ->
                    val merged = (state.items + result.data.items).distinctBy { it.id }
                    state.copy(
                        items = merged,
                        sections = buildRestaurantActivitySections(merged),
                        nextCursor = result.data.nextCursor,
                        hasMore = result.data.hasMore,
                        loadingMore = false,
                        loadMoreError = null,
                    )
                }
                is ApiResult.Err -> vm.updateRestaurantActivity {
                    // Items and cursor are kept, so the next loadMore retries the same cursor.
                    it.copy(loadingMore = false, loadMoreError = result.message)
                }
            }
        }
    }

    fun openAction(action: RestaurantActivityAction) {
        TownTextNavigationActionDispatcher { vm.navigateTo(it) }
            .dispatch(action.toTownTextAction())
    }

    fun onNavigateUp() {
        // Cancels loading and unregisters before navigating away.
        onLeave()
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    private fun loadInitial(showErrorToast: Boolean) {
        // Clearing loadingMore here matters because a cancelled loadMore would otherwise leave it
        // true.
        loadJob?.cancel()
        vm.updateRestaurantActivity {
            it.copy(loading = true, loadingMore = false, error = null, loadMoreError = null)
        }
        loadJob = vmScope.launch {
            // A null cursor fetches the first page, and its items replace the list rather than
            // merging.
            when (val result = repository.getPrivatePage(limit = 20, cursor = null)) {
                is ApiResult.Ok -> vm.updateHome { home ->
                    home.copy(
                        restaurantActivity = home.restaurantActivity.copy(
                            items = result.data.items,
                            sections = buildRestaurantActivitySections(result.data.items),
                            nextCursor = result.data.nextCursor,
                            hasMore = result.data.hasMore,
                            loading = false,
                            loadingMore = false,
                            error = null,
                            loadMoreError = null,
                        ),
                    )
                }
                is ApiResult.Err -> {
                    vm.updateRestaurantActivity { it.copy(loading = false, error = result.message) }
                    if (showErrorToast) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }
}
