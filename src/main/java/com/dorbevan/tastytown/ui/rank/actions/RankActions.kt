/*
 * Drives the town ranking screen by reading and rewriting the rank slice of the home view model's
 * UI state, with categories and pages fetched from two repositories inside the view model's
 * coroutine scope. Every load goes through beginRequest, which cancels the running load job and
 * bumps a sequence number. A result is applied only while the screen is still active and its
 * request number is still the latest, so stale responses are dropped. Activity rankings carry a
 * server-side visibility deadline, kept as a monotonic time mark plus a timer job that clears the
 * activity rows and reloads. onEnter must run first, because every other entry point checks
 * active().
 */
package com.dorbevan.tastytown.ui.rank.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.mapper.toRankPage
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TownActivityRepository
import com.dorbevan.tastytown.data.repository.TownRankRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.rank.contract.TownRankCategory
import com.dorbevan.tastytown.ui.rank.contract.TownRankPage
import com.dorbevan.tastytown.ui.rank.contract.TownRankUiState
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * The view model, its scope and the rank repository come from the caller; the activity repository
 * is a new instance unless one is passed.
 */
class RankActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val rankRepo: TownRankRepository,
    private val activityRepository: TownActivityRepository = TownActivityRepository()
) : FeatureActions {
    /**
     * The one in-flight category or page load; each new request replaces it, and only the request
     * that still owns the sequence resets it to null.
     */
    private var loadJob: Job? = null
    private var deadlineJob: Job? = null
    /**
     * The same moment as deadlineJob, kept as a monotonic mark so clearExpiredContent can drop
     * expired activity rows on enter, resume or paging even if the timer has not fired.
     */
    private var activityDeadline: TimeSource.Monotonic.ValueTimeMark? = null
    /**
     * Bumped by beginRequest and by onLeave, so leaving also invalidates any response still in
     * flight.
     */
    private var sequence = 0L

    /**
     * Both conditions are needed: another actions object taking over, or navigating to a different
     * screen, makes this one inactive.
     */
    private fun active(): Boolean = vm.currentPageActions === this && vm.currentScreen is Screen.Rank
    private fun accepts(request: Long): Boolean =
        active() && request == sequence

    override fun onEnter() {
        // Registers before loading so that accepts() can pass for the requests started below.
        vm.currentPageActions = this
        clearExpiredContent()
        val state = vm.homeUiState.value.rank.townRank
        val screen = vm.currentScreen as? Screen.Rank
        val activityCode = screen?.activityCode ?: state.selectedActivityCode
        // A routed activity code wins over the stored one; if stored is A and the route says B,
        // the state is reset to the categories plus B, so rows of A never show under B.
        if (activityCode != null && activityCode != state.selectedActivityCode) {
            vm.updateRank {
                it.copy(
                    townRank = TownRankUiState(
                        categories = state.categories,
                        selectedActivityCode = activityCode
                    )
                )
            }
        }
        loadInitialPage(
            requestedActivityCode = activityCode,
            requestedPageIndex = null
        )
    }

    override fun onLeave() {
        // Incremented before cancelling so that even a coroutine past its last suspension point
        // fails accepts().
        sequence++
        loadJob?.cancel()
        loadJob = null
        deadlineJob?.cancel()
        deadlineJob = null
        // The cancelled job will never clear the loading flag itself, so it is cleared here.
        vm.updateRank { it.copy(townRank = it.townRank.copy(loading = false)) }
        // Unregisters only if still registered, leaving another page's actions in place.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() = onLeave()

    fun onResume() {
        if (!active()) return
        // A running load is left alone rather than restarted.
        if (loadJob?.isActive == true) return
        clearExpiredContent()
        val state = vm.homeUiState.value.rank.townRank
        // The page index is reused only once a rank has been selected; a screen that never loaded
        // starts with no page hint.
        loadInitialPage(
            requestedActivityCode = state.selectedActivityCode,
            requestedPageIndex = state.pageIndex.takeIf { state.selectedRankCode.isNotBlank() }
        )
    }

    fun refreshTownRank() {
        if (!active()) return
        val state = vm.homeUiState.value.rank.townRank
        // Without a selected rank code the categories are fetched again; otherwise only the
        // current page of the current tab is refetched.
        if (state.selectedRankCode.isBlank()) {
            loadInitialPage(
                requestedActivityCode = state.selectedActivityCode,
                requestedPageIndex = null
            )
        } else {
            loadPage(state.selectedRankCode, state.pageIndex)
        }
    }

    fun selectTownRankCategory(rankCode: String, activityCode: String?) {
        if (!active()) return
        val state = vm.homeUiState.value.rank.townRank
        // Activity tabs all share the rank code TOWN_ACTIVITY; their activity code tells them apart.
        val target =
            state.categories.firstOrNull {
                // A pair not in the loaded categories is ignored.
                it.rankCode == rankCode && it.activityCode == activityCode
            } ?: return
        if (
            rankCode == state.selectedRankCode &&
            target.activityCode == state.selectedActivityCode
        ) {
            // Tapping the already selected tab does nothing.
            return
        }
        // The old deadline belonged to the previous tab; the new tab's page sets its own if it has
        // one.
        deadlineJob?.cancel()
        activityDeadline = null
        // The target differs from the selection, so the state is rebuilt with it selected before
        // loadPage looks up the category by the newly stored activity code.
        applyCategories(state.categories, target)
        loadPage(rankCode, null)
    }

    fun townRankFirstPage() = loadRequestedPage(1)

    fun townRankPrevPage() {
        val state = vm.homeUiState.value.rank.townRank
        if (state.canPrev) loadRequestedPage(state.pageIndex - 1)
    }

    fun townRankNextPage() {
        val state = vm.homeUiState.value.rank.townRank
        if (state.canNext) loadRequestedPage(state.pageIndex + 1)
    }

    fun townRankLastPage() {
        val state = vm.homeUiState.value.rank.townRank
        // With pageIndex 3 and totalPages 5 this loads page 5; on page 5 it does nothing.
        if (state.pageIndex != state.totalPages) loadRequestedPage(state.totalPages)
    }

    private fun beginRequest(): Long {
        loadJob?.cancel()
        sequence++
        val request = sequence
        vm.updateRank {
            it.copy(
                townRank = it.townRank.copy(
                    loading = true,
                    errorMessage = ""
                )
            )
        }
        // Callers keep this number and pass it to accepts() after every suspension.
        return request
    }

    private fun loadInitialPage(
        requestedActivityCode: String?,
        requestedPageIndex: Int? = null
    ) {
        val request = beginRequest()
        loadJob = vmScope.launch {
            val categoriesResult = rankRepo.getCategories()
            when (categoriesResult) {
                is ApiResult.Ok -> {
                    ensureActive()
                    // After the suspending call the screen may have changed or a newer request
                    // begun; in either case nothing is written.
                    if (!accepts(request)) return@launch
                    val categories = categoriesResult.data
                    val state = vm.homeUiState.value.rank.townRank
                    // A routed activity must match exactly; otherwise keep the current selection or fall back to the first.
                    val category =
                        if (requestedActivityCode != null) {
                            categories.firstOrNull { it.activityCode == requestedActivityCode }
                        } else {
                            categories.firstOrNull {
                                it.rankCode == state.selectedRankCode &&
                                    it.activityCode == state.selectedActivityCode
                            }
                                ?: categories.firstOrNull()
                        }
                    // A routed activity absent from the list is reported as unavailable; with no
                    // routing, an empty list yields a blank state marked initialized.
                    if (category == null) {
                        if (requestedActivityCode != null) {
                            unavailable(requestedActivityCode, categories)
                        } else {
                            vm.updateRank {
                                it.copy(townRank = TownRankUiState(initialized = true))
                            }
                        }
                    } else {
                        applyCategories(
                            categories = categories,
                            target = category
                        )
                        val samePage = category.rankCode == state.selectedRankCode && category.activityCode == state.selectedActivityCode
                        // The page hint survives only if the category is unchanged: resuming on
                        // page 3 of the same tab reloads page 3, but a fallback to another
                        // category starts with no hint.
                        val hint = requestedPageIndex.takeIf { samePage }
                        fetchPage(category, hint, request)
                    }
                }

                is ApiResult.Err -> {
                    ensureActive()
                    if (accepts(request)) applyError(categoriesResult)
                }
            }
            // A newer request has already replaced loadJob, so only the owning request may null
            // it.
            if (accepts(request)) loadJob = null
        }
    }

    /**
     * Returns silently when the rank code has no category under the currently selected activity
     * code.
     */
    private fun loadPage(rankCode: String, pageIndex: Int?) {
        val state = vm.homeUiState.value.rank.townRank
        val category =
            state.categories.firstOrNull {
                it.rankCode == rankCode &&
                    it.activityCode == state.selectedActivityCode
            }
                ?: return
        clearExpiredContent()
        val request = beginRequest()
        loadJob = vmScope.launch {
            fetchPage(category, pageIndex, request)
            if (accepts(request)) loadJob = null
        }
    }

    private suspend fun fetchPage(
        category: TownRankCategory,
        pageIndex: Int?,
        request: Long
    ) {
        // Categories without an activity code use the plain rank endpoint; others use the activity
        // ranking and its deadline.
        val activityCode = category.activityCode
        if (activityCode == null) {
            val result = rankRepo.getPage(category.rankCode, pageIndex)
            currentCoroutineContext().ensureActive()
            if (!accepts(request)) return
            when (result) {
                is ApiResult.Ok -> applyPage(result.data)

                is ApiResult.Err -> applyError(result)
            }
            return
        }
        // Marked before the request so the network round trip counts against the remaining time.
        val started = TimeSource.Monotonic.markNow()
        val result = activityRepository.ranking(activityCode, pageIndex)
        currentCoroutineContext().ensureActive()
        if (!accepts(request)) return
        when (result) {
            is ApiResult.Ok -> {
                val page = result.data
                // Server timestamps are zoneless local date-times, read in this fixed zone to turn
                // them into epoch milliseconds.
                val zone = TimeZone.of("Asia/Shanghai")
                val serverAt = LocalDateTime.parse(page.serverTime).toInstant(zone).toEpochMilliseconds()
                val deadlineAt = LocalDateTime.parse(page.visibleUntil).toInstant(zone).toEpochMilliseconds()
                val elapsed = started.elapsedNow()
                // With serverTime 12:00:00, visibleUntil 12:05:00 and an 800 ms request, remaining
                // is 300000 − 800 = 299200 ms; a deadline at or before server time gives 0.
                val remaining = (deadlineAt - serverAt - elapsed.inWholeMilliseconds).coerceAtLeast(0L)
                if (remaining == 0L) {
                    clearActivityContent()
                    // Starts a new request for the same page; beginRequest cancels the current
                    // load job and bumps the sequence.
                    loadPage(category.rankCode, pageIndex)
                    return
                }
                applyPage(page.toRankPage())
                deadlineJob?.cancel()
                // Rebuilt from now, so it matches the delay of the timer below.
                val deadline = TimeSource.Monotonic.markNow() + remaining.toDuration(DurationUnit.MILLISECONDS)
                activityDeadline = deadline
                deadlineJob = vmScope.launch {
                    delay(remaining)
                    val current = vm.homeUiState.value.rank.townRank
                    // Fires only if this screen is still active and the same activity is still
                    // selected; the reload then starts with no page hint.
                    if (active() && current.selectedActivityCode == activityCode) {
                        clearActivityContent()
                        loadPage(category.rankCode, null)
                    }
                }
            }

            is ApiResult.Err -> {
                // For these two codes the activity is dropped from the cached categories at once,
                // then the category list is fetched again.
                if (result.code == CODE_ACTIVITY_SWITCHED ||
                    result.code == CODE_ACTIVITY_INACTIVE
                ) {
                    deadlineJob?.cancel()
                    activityDeadline = null
                    val previous = vm.homeUiState.value.rank.townRank.categories
                    unavailable(
                        activityCode,
                        previous,
                        reason = result.toast ?: result.message
                    )
                    val latestCategories = rankRepo.getCategories()
                    currentCoroutineContext().ensureActive()
                    // The fresh list replaces the cached one only if this request is still current
                    // and the call succeeded.
                    if (accepts(request) && latestCategories is ApiResult.Ok) {
                        unavailable(
                            activityCode,
                            latestCategories.data,
                            reason = result.toast ?: result.message
                        )
                    }
                } else {
                    applyError(result)
                }
            }
        }
    }

    private fun loadRequestedPage(pageIndex: Int) {
        val state = vm.homeUiState.value.rank.townRank
        // Paging taps are dropped while a load is running or before any rank is selected.
        if (state.selectedRankCode.isBlank() || state.loading) return
        loadPage(state.selectedRankCode, pageIndex)
    }

    private fun clearExpiredContent() {
        // A null deadline or one still ahead leaves the content alone.
        if (activityDeadline?.hasPassedNow() == true) clearActivityContent()
    }

    private fun clearActivityContent() {
        vm.updateRank {
            it.copy(
                townRank = it.townRank.copy(
                    myRank = null,
                    rows = emptyList(),
                    activitySummary = null
                )
            )
        }
    }

    /**
     * Overwrites every page field and ends loading; categories and selectedActivityCode are kept.
     */
    private fun applyPage(page: TownRankPage) {
        vm.updateRank {
            it.copy(
                townRank = it.townRank.copy(
                    selectedRankCode = page.rankCode,
                    updatedAt = page.updatedAt,
                    myRank = page.myRank,
                    maxRankCount = page.maxRankCount,
                    pageIndex = page.pageIndex,
                    pageSize = page.pageSize,
                    totalPages = page.totalPages,
                    rows = page.rows,
                    activitySummary = page.activitySummary,
                    initialized = true,
                    loading = false,
                    errorMessage = ""
                )
            )
        }
    }

    private fun applyCategories(
        categories: List<TownRankCategory>,
        target: TownRankCategory
    ) {
        // Reselecting the same category keeps the old rows visible while the reload runs; a
        // different category starts from a fresh state.
        vm.updateRank {
            val current = it.townRank
            it.copy(
                townRank =
                    if (
                        current.selectedRankCode == target.rankCode &&
                        current.selectedActivityCode == target.activityCode
                    ) {
                        current.copy(
                            categories = categories,
                            loading = true,
                            errorMessage = ""
                        )
                    } else {
                        TownRankUiState(
                            categories = categories,
                            selectedRankCode = target.rankCode,
                            selectedActivityCode = target.activityCode,
                            loading = true
                        )
                    }
            )
        }
    }

    /**
     * The state is rebuilt with the given categories minus the missing activity, keeping its code
     * selected and showing reason, by default UNAVAILABLE.
     */
    private fun unavailable(
        code: String,
        categories: List<TownRankCategory>,
        reason: String = UNAVAILABLE
    ) {
        deadlineJob?.cancel()
        deadlineJob = null
        activityDeadline = null
        vm.updateRank {
            it.copy(
                townRank = TownRankUiState(
                    categories = categories.filterNot { category -> category.activityCode == code },
                    selectedActivityCode = code,
                    initialized = true,
                    errorMessage = reason
                )
            )
        }
    }

    /**
     * The stored message prefers the toast text; both values also go to the app-wide toast event.
     */
    private fun applyError(result: ApiResult.Err) {
        vm.updateRank {
            it.copy(
                townRank = it.townRank.copy(
                    initialized = true,
                    loading = false,
                    errorMessage = result.toast ?: result.message
                )
            )
        }
        AppEventBus.toast(result.toast, result.message)
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) {
        // A Rank target while this screen is active is not forwarded to the view model.
        if (screen is Screen.Rank && active()) return
        vm.navigateTo(screen)
    }

    /**
     * The codes are compared with ApiResult.Err.code in fetchPage; UNAVAILABLE is the default
     * reason for unavailable().
     */
    private companion object {
        const val CODE_ACTIVITY_SWITCHED = "993001"
        const val CODE_ACTIVITY_INACTIVE = "993008"
        const val UNAVAILABLE = "本期活动积分榜暂不可查看或已结束"
    }
}
