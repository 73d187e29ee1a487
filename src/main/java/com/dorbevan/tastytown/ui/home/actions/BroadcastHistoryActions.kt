/*
 * Drives the broadcast history page by loading channel messages from BroadcastRepository into the
 * view model's broadcastHistory state. Entering, switching tabs and falling back from an
 * unavailable TOWN channel all go through loadInitial, which resets the state and fetches a first
 * page. refresh and loadMore reuse the current state snapshot and start at most one job, tracked
 * in loadJob. Each result is applied only if the selected channel still matches the one it was
 * requested for. This guards against late responses overwriting another tab's list.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BroadcastHistoryPageData
import com.dorbevan.tastytown.data.repository.BroadcastRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.contract.BroadcastShoutDialogOrigin
import com.dorbevan.tastytown.ui.home.state.buildBroadcastHistorySections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Coordinator actions for the BroadcastHistory page.
 *
 * Responsibilities:
 * - Load the requested/default channel on enter (TOWN only if player speech enabled).
 * - Switch tabs, refresh, load older pages with `nextCursor`.
 * - Open BroadcastShout with the BroadcastHistory origin.
 * - Switch to TOWN and emit `ReloadCurrentPage` after a shout is posted.
 */
class BroadcastHistoryActions(
    private val homeVm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: BroadcastRepository,
) : FeatureActions {

    /**
     * Holds the single load in flight. refresh and loadMore skip while it is active, whereas
     * loadInitial cancels and replaces it.
     */
    private var loadJob: Job? = null
    /**
     * The channel used by the no-argument onEnter. It starts as System and is set to Town after a
     * shout from this page.
     */
    private var entryChannel: BroadcastChannel = BroadcastChannel.System
    val townTextActionDispatcher: TownTextActionDispatcher =
        TownTextNavigationActionDispatcher(homeVm::navigateTo)

    fun onEnter(initialChannel: BroadcastChannel) {
        // Clamps the requested channel: Town becomes System when player speech is disabled.
        entryChannel = availableChannel(initialChannel)
        onEnter()
    }

    /**
     * Page enter: load the last selected/default channel's initial page.
     */
    override fun onEnter() {
        // Registering here lets showTownAfterShout and onLeave check by identity that this
        // instance is still the current page.
        homeVm.currentPageActions = this
        loadInitial(entryChannel)
    }

    /**
     * Cancels loading, clears the loading flags and detaches from the view model.
     */
    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        // A cancelled job never reaches applyFirstPage or its error branches, so the loading flags
        // are cleared here instead.
        homeVm.updateBroadcastHistory { it.copy(isRefreshing = false, isLoadingMore = false) }
        // Only detaches if no other page's actions have replaced this one since.
        if (homeVm.currentPageActions === this) {
            homeVm.currentPageActions = null
        }
    }

    /**
     * Open BroadcastShout with origin BroadcastHistory; requires player speech.
     */
    fun openShout() {
        if (!playerSpeechEnabled()) return
        homeVm.homeActions.openBroadcastShout(BroadcastShoutDialogOrigin.BroadcastHistory)
    }

    /**
     * After a shout from this page, switch to the TOWN channel and request a page reload.
     */
    fun showTownAfterShout() {
        if (homeVm.currentPageActions === this && playerSpeechEnabled()) {
            entryChannel = BroadcastChannel.Town
            homeVm.updateBroadcastHistory { it.copy(selectedChannel = BroadcastChannel.Town) }
            // Only the selected channel is changed here. The list itself is reloaded by whoever
            // handles ReloadCurrentPage.
            AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
        }
    }

    /**
     * Switch the visible tab. Clears the previous list and loads the new one.
     */
    fun selectTab(channel: BroadcastChannel) {
        if (channel == BroadcastChannel.Town && !playerSpeechEnabled()) return
        val current = homeVm.homeUiState.value.broadcastHistory
        // Tapping the tab that is already selected does nothing. Otherwise the old list is wiped
        // by loadInitial.
        if (current.selectedChannel == channel) return
        loadInitial(channel)
    }

    /**
     * Re-load the first page of the currently-selected channel.
     */
    fun refresh() {
        val current = homeVm.homeUiState.value.broadcastHistory
        // A Town selection that is no longer allowed is replaced by a full System reload instead
        // of a refresh.
        if (current.selectedChannel == BroadcastChannel.Town && !playerSpeechEnabled()) {
            loadInitial(BroadcastChannel.System)
            return
        }
        if (current.isRefreshing) return
        loadJob?.takeIf { it.isActive }?.let { return }
        // autoLoadPaused is set so loadMore stays blocked until the first page is applied.
        homeVm.updateBroadcastHistory { it.copy(isRefreshing = true, autoLoadPaused = true) }
        val job = scope.launch {
            when (val result = repository.getMessages(apiCode(current.selectedChannel), limit = 20)) {
                is ApiResult.Ok -> applyFirstPage(current.selectedChannel, result.data)
                is ApiResult.Err -> {
                    // On failure the pause flag goes back to its value before the refresh, taken
                    // from the snapshot captured above.
                    homeVm.updateBroadcastHistory { it.copy(isRefreshing = false, autoLoadPaused = current.autoLoadPaused) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        clearJobOnCompletion(job)
        loadJob = job
    }

    /**
     * Pagination: loads the next page with `nextCursor`. No-op when there is no
     * cursor or no more pages, when paused, or when already loading.
     */
    fun loadMore() {
        val current = homeVm.homeUiState.value.broadcastHistory
        if (current.selectedChannel == BroadcastChannel.Town && !playerSpeechEnabled()) {
            loadInitial(BroadcastChannel.System)
            return
        }
        val cursor = current.nextCursor
        loadJob?.takeIf { it.isActive }?.let { return }
        // Pagination needs an idle, unpaused state with more pages. For example, hasMore = false
        // from the last page stops it here.
        if (current.isRefreshing || current.isLoadingMore || current.autoLoadPaused || !current.hasMore) return
        if (cursor.isNullOrBlank()) return
        homeVm.updateBroadcastHistory { it.copy(isLoadingMore = true) }
        val job = scope.launch {
            when (val result = repository.getMessages(apiCode(current.selectedChannel), limit = 20, cursor = cursor)) {
                is ApiResult.Ok -> {
                    homeVm.updateBroadcastHistory { it.run {
                        // Drops the page if the user switched tabs while it was loading.
                        if (selectedChannel != current.selectedChannel) return@updateBroadcastHistory this
                        // Appends the new page and keeps the first copy of each id. For example,
                        // ids 1,2,3 plus a page with 3,4 gives 1,2,3,4.
                        val mergedItems = (items + result.data.items).distinctBy { item -> item.id }
                        copy(
                            items = mergedItems,
                            sections = buildBroadcastHistorySections(mergedItems),
                            nextCursor = result.data.nextCursor,
                            hasMore = result.data.hasMore,
                            isLoadingMore = false,
                        )
                    } }
                }
                is ApiResult.Err -> {
                    // Pausing stops automatic pagination from retrying the failing request. Only a
                    // successful first page clears the pause.
                    homeVm.updateBroadcastHistory { it.copy(isLoadingMore = false, autoLoadPaused = true) }
                    // This error code routes to recoverInvalidCursor instead of a toast.
                    if (result.code == "991002") {
                        recoverInvalidCursor(current.selectedChannel)
                    } else {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
        clearJobOnCompletion(job)
        loadJob = job

    }

    /**
     * Drops the rejected cursor and reloads the first page of [channel].
     */
    private suspend fun recoverInvalidCursor(channel: BroadcastChannel) {
        // This runs inside loadMore's job, so loadJob stays active and blocks other refresh or
        // loadMore calls until it finishes.
        homeVm.updateBroadcastHistory { it.copy(nextCursor = null, isRefreshing = true) }
        when (val first = repository.getMessages(apiCode(channel), limit = 20)) {
            is ApiResult.Ok -> applyFirstPage(channel, first.data)
            is ApiResult.Err -> {
                homeVm.updateBroadcastHistory { it.copy(isRefreshing = false) }
                AppEventBus.toast(first.toast, first.message)
            }
        }
    }

    fun onNavigateUp() {
        // Leaving first cancels any load before navigating away.
        onLeave()
        homeVm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        homeVm.navigateTo(screen)
    }

    private fun loadInitial(channel: BroadcastChannel) {
        val availableChannel = availableChannel(channel)
        loadJob?.cancel()
        // The reset is synchronous, so the UI shows an empty list immediately. With hasMore false,
        // loadMore stays a no-op until the first page arrives.
        homeVm.updateBroadcastHistory { it.run {
            copy(
                selectedChannel = availableChannel,
                pinnedMessage = null,
                items = emptyList(),
                sections = emptyList(),
                nextCursor = null,
                hasMore = false,
                isRefreshing = false,
                isLoadingMore = false,
                autoLoadPaused = false,
            )
        } }
        val job = scope.launch {
            when (val result = repository.getMessages(apiCode(availableChannel), limit = 20)) {
                is ApiResult.Ok -> applyFirstPage(availableChannel, result.data)
                is ApiResult.Err -> {
                    // After an error the state stays empty with hasMore false, so only refresh or
                    // another tab switch can reload it.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        clearJobOnCompletion(job)
        loadJob = job
    }

    private fun applyFirstPage(channel: BroadcastChannel, page: BroadcastHistoryPageData) {
        homeVm.updateBroadcastHistory { it.run {
            // A late first page for a channel the user has already left is ignored.
            if (selectedChannel != channel) return@updateBroadcastHistory this
            // Replaces the list rather than merging it, removing duplicate ids within the page
            // itself.
            val snapshot = page.items.distinctBy { it.id }
            copy(
                pinnedMessage = page.pinnedMessage,
                items = snapshot,
                sections = buildBroadcastHistorySections(snapshot),
                nextCursor = page.nextCursor,
                hasMore = page.hasMore,
                isRefreshing = false,
                isLoadingMore = false,
                autoLoadPaused = false,
            )
        } }
    }

    private fun clearJobOnCompletion(job: Job) {
        job.invokeOnCompletion {
            // The identity check keeps a cancelled older job from clearing the reference to its
            // newer replacement when it completes.
            if (loadJob === job) loadJob = null
        }
    }
    /**
     * Maps the enum to the request code. For example, Town becomes "TOWN" and System becomes
     * "SYSTEM".
     */
    private fun apiCode(channel: BroadcastChannel): String = channel.name.uppercase()

    private fun availableChannel(channel: BroadcastChannel): BroadcastChannel {
        if (channel == BroadcastChannel.Town && !playerSpeechEnabled()) return BroadcastChannel.System
        return channel
    }

    /**
     * Read from the current UI state on every call, so changes to the setting take effect on the
     * next action.
     */
    private fun playerSpeechEnabled(): Boolean = homeVm.homeUiState.value.globalUiState.townPlayerSpeechEnabled

    private companion object
}
