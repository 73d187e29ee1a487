/*
 * Runs the specialty seek-replies dialog: it keeps an unread badge summary fresh by polling, loads
 * paged reply groups into the dialog, and marks replies the user has seen as read, in batches. All
 * state lives in the view model's specialtySeekReplies slice and dialog flags, written through
 * vm.updateHome. Each coroutine captures version counters when it starts and discards its result
 * if they changed by the time it finishes. sessionVersion changes when the session is cleared,
 * dialogVersion on every open and close, and summaryRevision after each successful mark-read.
 * onEnter starts polling, onLeave stops it and closes the dialog, and onSessionCleared also drops
 * queued reads and resets the whole slice.
 */
package com.dorbevan.tastytown.ui.specialty.replies.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtySeekReplyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyTeacherUi
import com.dorbevan.tastytown.ui.specialty.replies.state.SpecialtySeekReplyUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SpecialtySeekReplyActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {
    /**
     * One repository per actions instance, shared by summary, list and mark-read calls.
     */
    private val repository = SpecialtySeekReplyRepository()
    private var summaryJob: Job? = null
    private var listJob: Job? = null
    private var readJob: Job? = null
    // Version counters let late results be dropped once the session, dialog or summary has changed.
    private var sessionVersion = 0L
    private var dialogVersion = 0L
    private var summaryRevision = 0L
    /**
     * Remembers whether the last list request was a page append, so retry repeats the same kind of
     * request.
     */
    private var lastRequestAppend = false
    private var pollJob: Job? = null
    /**
     * A linked set keeps reply ids in the order they were reported and ignores duplicates, so
     * batches go out oldest first.
     */
    private val pendingReads = linkedSetOf<Long>()

    /**
     * Closes the dialog before navigating, so it does not stay open over the target screen.
     */
    val townTextDispatcher: TownTextNavigationActionDispatcher = TownTextNavigationActionDispatcher { target ->
        close()
        navigateTo(target)
    }

    /**
     * Rewrites only the seek-replies slice and leaves the rest of the home state as it is.
     */
    private fun update(transform: (SpecialtySeekReplyUiState) -> SpecialtySeekReplyUiState) {
        vm.updateHome { state -> state.copy(specialtySeekReplies = transform(state.specialtySeekReplies)) }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    override fun onEnter() {
        refreshSummary()
        // Cancelling first keeps repeated onEnter calls from running two loops; after the
        // immediate refresh above, the loop refreshes once per interval.
        pollJob?.cancel(); pollJob = scope.launch {
            while (isActive) {
                delay(BADGE_POLL_INTERVAL)
                refreshSummary()
            }
        }

    }

    override fun onLeave() {
        summaryJob?.cancel()
        summaryJob = null
        pollJob?.cancel(); pollJob = null
        close()
        // A pending open request survives only while the current screen is still SpecialtyDish.
        if (vm.currentScreen != Screen.SpecialtyDish) update { it.copy(openOnSeekEnter = false) }
    }

    override fun onSessionCleared() {
        // Bumped before anything else, so any summary, list or read coroutine still in flight
        // discards its result.
        sessionVersion += 1
        onLeave()
        readJob?.cancel(); readJob = null
        pendingReads.clear()
        summaryRevision += 1
        update { SpecialtySeekReplyUiState() }
    }

    fun refreshSummary() {
        val session = sessionVersion
        val summaryRev = summaryRevision
        summaryJob?.cancel()
        summaryJob = scope.launch {
            val result = repository.summary()
            // Throws if this job was cancelled during the request, so a replaced refresh never
            // writes state.
            currentCoroutineContext().ensureActive()
            // Failed results are ignored, and the badge keeps its previous values.
            if (session != sessionVersion || summaryRev != summaryRevision) return@launch
            if (result is ApiResult.Ok) {
                update {
                    it.copy(
                        unreadRecipeCount = result.data.unreadRecipeCount,
                        entryText = result.data.entryText,
                        hasReplies = result.data.hasReplies,
                    )
                }
            }
        }
    }

    fun openPendingOnSeekEnter() {
        // The flag is cleared before opening, so it opens the dialog at most once per request.
        if (!vm.homeUiState.value.specialtySeekReplies.openOnSeekEnter) return
        update { it.copy(openOnSeekEnter = false) }
        open()
    }

    fun open() {
        if (vm.currentScreen != Screen.SpecialtyDish || vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom) return
        // Invalidates any list result from an earlier open, and the reset below sets loading to
        // false so the load guard lets the fresh request through.
        dialogVersion += 1
        listJob?.cancel()
        listJob = null
        vm.updateHome { state ->
            state.copy(
                dialogs = state.dialogs.copy(specialtySeekRepliesVisible = true),
                specialtySeekReplies = state.specialtySeekReplies.copy(
                    openOnSeekEnter = false,
                    groups = emptyList(),
                    expandedRecipeCodes = emptySet(),
                    loading = false,
                    error = null,
                    readError = null,
                    hasMore = false,
                    nextBeforeId = 0L,
                )
            )
        }
        load(false)
    }

    fun close() {
        dialogVersion += 1
        listJob?.cancel()
        listJob = null
        // Clearing loading keeps a cancelled request's flag from blocking the next load.
        vm.updateHome { state ->
            state.copy(
                dialogs = state.dialogs.copy(specialtySeekRepliesVisible = false),
                specialtySeekReplies = state.specialtySeekReplies.copy(loading = false)
            )
        }
    }

    fun refresh() = load(false)

    fun retry() = load(lastRequestAppend)

    fun loadMore() {
        if (!vm.homeUiState.value.specialtySeekReplies.hasMore) return
        load(true)
    }

    private fun load(append: Boolean) {
        // Only one list request runs at a time; further calls return until the result arrives or
        // open or close clears the flag.
        if (vm.homeUiState.value.specialtySeekReplies.loading) return
        lastRequestAppend = append
        val session = sessionVersion
        val dialog = dialogVersion
        val summaryRev = summaryRevision
        // A refresh starts from beforeId 0, while an append continues from the cursor the previous
        // page returned.
        val beforeId = if (append) vm.homeUiState.value.specialtySeekReplies.nextBeforeId else 0L
        update { it.copy(loading = true, error = null) }
        listJob = scope.launch {
            val result = repository.list(beforeId)
            currentCoroutineContext().ensureActive()
            // A closed or reopened dialog, or a cleared session, drops the page; summaryRev is
            // checked per field below instead.
            if (session != sessionVersion || dialog != dialogVersion) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    update { state ->
                        val groups = if (!append) {
                            result.data.groups
                        } else {
                            // Merges by recipe code in insertion order. For example, if group A
                            // holds course ids 1 and 2 and the new page brings A with 2 and 3, A
                            // ends up with 1, 2 and 3, keeping the old entry for 2; new codes go
                            // at the end.
                            val merged = state.groups.associateBy { it.recipeCode }.toMutableMap()
                            result.data.groups.forEach { group ->
                                merged[group.recipeCode] = merged[group.recipeCode]?.let { old ->
                                    old.copy(
                                        teachers = (old.teachers + group.teachers).distinctBy { it.courseId }
                                    )
                                } ?: group
                            }
                            merged.values.toList()
                        }
                        // Unread count and hasReplies are taken only if no mark-read finished
                        // after this load started; entryText is always taken.
                        state.copy(
                            unreadRecipeCount = if (summaryRev == summaryRevision) result.data.summary.unreadRecipeCount else state.unreadRecipeCount,
                            entryText = result.data.summary.entryText,
                            hasReplies = if (summaryRev == summaryRevision) result.data.summary.hasReplies else state.hasReplies,
                            groups = groups,
                            loading = false,
                            error = null,
                            hasMore = result.data.hasMore,
                            nextBeforeId = result.data.nextBeforeId,
                        )
                    }
                }

                is ApiResult.Err -> update { it.copy(loading = false, error = result.message) }
            }
        }
    }

    fun toggle(recipeCode: String) {
        // Adds the code if it is collapsed and removes it if it is expanded.
        update {
            it.copy(
                expandedRecipeCodes = if (recipeCode in it.expandedRecipeCodes) it.expandedRecipeCodes - recipeCode
                else it.expandedRecipeCodes + recipeCode
            )
        }
    }

    fun onVisibleReplies(replyIds: List<Long>) {
        // Reports that arrive while the dialog is hidden are ignored.
        if (!vm.homeUiState.value.dialogs.specialtySeekRepliesVisible) return
        val visibleUnread = vm.homeUiState.value.specialtySeekReplies.groups
            .flatMap { it.teachers }
            .filterNot { it.read }
            .map { it.replyId }
            .toSet()
        // Only ids that are currently loaded and unread are queued; unknown or already-read ids
        // are dropped.
        pendingReads += replyIds.filter { it in visibleUnread }
        // A single worker drains the queue, so ids reported while it runs are queued and picked up
        // by its loop.
        if (pendingReads.isEmpty() || readJob?.isActive == true) return
        update { it.copy(readError = null) }
        val session = sessionVersion
        readJob = scope.launch {
            while (pendingReads.isNotEmpty() && session == sessionVersion) {
                // Sends at most 50 ids per request, in order; 120 queued ids go out as batches of
                // 50, 50 and 20.
                val batch = pendingReads.take(50)
                pendingReads.removeAll(batch.toSet())
                when (val result = repository.markRead(batch)) {
                    is ApiResult.Ok -> {
                        if (session != sessionVersion) return@launch
                        // Makes summary refreshes and list loads started before this point keep
                        // their older counts out of state.
                        summaryRevision += 1
                        val readIds = result.data.readReplyIds.toSet()
                        // Drops ids the server reports as read that were queued again while the
                        // request ran.
                        pendingReads.removeAll(readIds)
                        update { state ->
                            state.copy(
                                unreadRecipeCount = result.data.summary.unreadRecipeCount,
                                entryText = result.data.summary.entryText,
                                hasReplies = result.data.summary.hasReplies,
                                groups = state.groups.map { group ->
                                    group.copy(
                                        teachers = group.teachers.map { teacher ->
                                            if (teacher.replyId in readIds) teacher.copy(read = true) else teacher
                                        }
                                    )
                                }
                            )
                        }
                    }

                    is ApiResult.Err -> {
                        if (session == sessionVersion) AppEventBus.toast(result.toast, result.message)
                        // On error the whole queue is emptied and the worker stops; ids are queued
                        // again only when reported visible again.
                        if (session == sessionVersion) update { it.copy(readError = result.message) }; pendingReads.clear()
                        return@launch
                    }
                }
            }
        }
    }

    fun openTeacher(teacher: SpecialtySeekReplyTeacherUi) {
        // Teachers that cannot be visited, or that have no positive rest id, are ignored.
        if (!teacher.canVisit || teacher.teacherRestId <= 0L) return
        close(); navigateTo(
            Screen.NeighborDetail(
                teacher.teacherRestId
            )
        )

    }

    private companion object {
        /**
         * Milliseconds, so the badge refreshes once a minute while the feature is entered.
         */
        const val BADGE_POLL_INTERVAL = 60_000L
    }
}
