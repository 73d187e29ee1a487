/*
 * Drives the home screen's activity-reward panel: it loads the reward list, submits claims in
 * batches and re-checks claims whose outcome is unknown, writing its state into the home UI state
 * held by HomeViewModel. onEnter, onLeave and onSessionCleared toggle onHome and bump the version
 * counters, and each coroutine records those counters at launch so it can drop its result if they
 * changed meanwhile. A submit cancels any running read, and when a batch may have reached the
 * server without an answer, reconcile re-reads just those codes before refresh reloads the full
 * list. apply and feedback show outcomes in the dialog only when it is still the same open dialog,
 * and otherwise in a snackbar.
 */
package com.dorbevan.tastytown.ui.activityreward.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TownActivityRewardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardResultUi
import com.dorbevan.tastytown.ui.activityreward.state.ActivityRewardUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class ActivityRewardActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: TownActivityRewardRepository,
) : FeatureActions {
    private fun state() = vm.homeUiState.value.home.activityRewards

    /**
     * Read-modify-write through vm.updateHomeMain that replaces only the activityRewards slice and
     * keeps the rest of the main state.
     */
    private fun update(block: (ActivityRewardUiState) -> ActivityRewardUiState) = vm.updateHomeMain { main ->
        main.copy(activityRewards = block(main.activityRewards))
    }

    /**
     * refresh and reconcile share this slot, so starting one cancels the other.
     */
    private var readJob: Job? = null
    private var submitJob: Job? = null
    private var onHome = false

    // Bumped to discard results that arrive for an outdated session, dialog or read.
    private var sessionVersion = 0L
    private var dialogVersion = 0L
    private var readVersion = 0L

    override fun onEnter() {
        onHome = true
        refresh()
    }

    /**
     * Bumping readVersion before the cancel makes the cancelled read's finally block skip its
     * loading reset, so the flags are cleared here instead; a running submitJob is left to finish.
     */
    override fun onLeave() {
        onHome = false
        readVersion++
        readJob?.cancel()
        readJob = null
        close()
        update { it.copy(loading = false, reconciling = false) }
    }

    /**
     * sessionVersion is bumped first so the finally blocks of both the submit and the read skip
     * their cleanup, and the state is then reset to its defaults.
     */
    override fun onSessionCleared() {
        sessionVersion++
        onLeave()
        submitJob?.cancel()
        submitJob = null
        update { ActivityRewardUiState() }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * The new dialogVersion sends results of a claim started under an earlier dialog to a snackbar
     * instead of into this dialog.
     */
    fun open() {
        dialogVersion++
        update { it.copy(showDialog = true, results = emptyList(), claimError = null) }
        refresh()
    }

    fun close() {
        dialogVersion++
        update { it.copy(showDialog = false, results = emptyList(), claimError = null) }
    }

    fun refresh() {
        // Skipped while a submit or reconcile runs, because both call refresh themselves when they
        // finish.
        if (!onHome || submitJob?.isActive == true || state().reconciling) return
        readJob?.cancel()
        val session = sessionVersion
        val read = ++readVersion
        update { it.copy(loading = true, error = null) }
        readJob = scope.launch {
            try {
                val result = repository.list(null)
                // Throws CancellationException if the job was cancelled during the request, so a
                // cancelled read writes nothing but still runs finally.
                currentCoroutineContext().ensureActive()
                if (!onHome || session != sessionVersion || read != readVersion) return@launch
                when (result) {
                    is ApiResult.Ok -> update { it.copy(items = result.data.items, initialized = true) }
                    is ApiResult.Err -> update { it.copy(error = result.toast ?: result.message) }
                }
            } finally {
                // Only the latest read of the current session clears loading; a superseded read
                // leaves the flag to its successor.
                if (session == sessionVersion && read == readVersion) update { it.copy(loading = false) }
            }
        }
    }

    fun claim(activityCode: String) = submit(listOf(activityCode), single = true)

    /**
     * Collects the claimable codes at call time; an empty list makes submit return without doing
     * anything.
     */
    fun claimAll() = submit(state().items.filter { it.canClaim }.map { it.activityCode }, single = false)

    private fun submit(codes: List<String>, single: Boolean) {
        val current = state()
        if (!current.showDialog || current.loading || current.reconciling || current.submitting || codes.isEmpty()) return
        if (submitJob?.isActive == true) return
        val claimable = current.items.filter { it.canClaim }.map { it.activityCode }.toSet()
        // If any requested code is not currently claimable, the whole request is rejected.
        if (codes.any { it !in claimable }) return
        // Invalidating and cancelling the read stops a stale list from overwriting the items that
        // the claim is about to change.
        readVersion++
        readJob?.cancel()
        readJob = null
        val session = sessionVersion
        val dialog = dialogVersion
        // True from just before a batch's request until its Ok result is applied; it stays true
        // after an Err or a cancellation, which means the outcome is unknown.
        var batchMayHaveReachedRemote = false
        update { it.copy(loading = false, submitting = true, error = null, claimError = null) }
        submitJob = scope.launch {
            try {
                // For example, 250 distinct codes go out in order as batches of 100, 100 and 50,
                // and the first Err stops the remaining batches.
                codes.distinct().chunked(100).forEach { batch ->
                    update { it.copy(unresolvedCodes = (it.unresolvedCodes + batch).distinct()) }
                    batchMayHaveReachedRemote = true
                    val result = if (single) repository.claim(batch.first()) else repository.claimAll(batch)
                    currentCoroutineContext().ensureActive()
                    if (session != sessionVersion) return@launch
                    when (result) {
                        is ApiResult.Ok -> {
                            apply(result.data.results, result.data.assets, dialog)
                            update { it.copy(unresolvedCodes = it.unresolvedCodes.filterNot(batch::contains)) }
                            batchMayHaveReachedRemote = false
                        }
                        is ApiResult.Err -> {
                            feedback(result.toast ?: result.message, dialog)
                            return@launch
                        }
                    }
                }
            } finally {
                if (session == sessionVersion) {
                    update { it.copy(submitting = false) }
                    submitJob = null
                    // For example, an Err on the second batch leaves its 100 codes unresolved with
                    // the flag still set, so reconcile runs on home and a snackbar is shown
                    // elsewhere, instead of a plain refresh.
                    if (batchMayHaveReachedRemote && state().unresolvedCodes.isNotEmpty()) {
                        if (onHome) reconcile() else AppEventBus.showSnack("活动奖励结果待核对，请回首页查看")
                    } else refresh()
                }
            }
        }
    }

    fun reconcile() {
        if (!onHome || state().submitting || state().reconciling || state().unresolvedCodes.isEmpty()) return
        readJob?.cancel()
        val codes = state().unresolvedCodes.toList()
        val session = sessionVersion
        val dialog = dialogVersion
        val read = ++readVersion
        update { it.copy(loading = false, reconciling = true, claimError = null) }
        readJob = scope.launch {
            try {
                // Passes the codes to list; refresh passes null instead.
                codes.chunked(100).forEach { batch ->
                    val result = repository.list(batch)
                    currentCoroutineContext().ensureActive()
                    if (!onHome || session != sessionVersion || read != readVersion) return@launch
                    when (result) {
                        is ApiResult.Ok -> {
                            apply(result.data.results, result.data.assets, dialog)
                            // Codes still PENDING, and codes missing from the results, stay in
                            // unresolvedCodes.
                            val resolved = result.data.results.filterNot { it.status == "PENDING" }.map { it.activityCode }.toSet()
                            update { it.copy(unresolvedCodes = it.unresolvedCodes.filterNot(resolved::contains)) }
                        }
                        is ApiResult.Err -> {
                            feedback(result.toast ?: result.message, dialog)
                            return@launch
                        }
                    }
                }
            } finally {
                if (session == sessionVersion && read == readVersion) {
                    update { it.copy(reconciling = false) }
                    // Runs after reconciling is cleared, because refresh refuses to start while it
                    // is set.
                    refresh()
                }
            }
        }
    }

    /**
     * Drops items whose result status is final, and merges results into the dialog only while it
     * is visible, so an entry for the same code is replaced and new codes are appended; for
     * example, old [A pending] plus new [A claimed, B claimed] gives [A claimed, B claimed].
     */
    private fun apply(results: List<ActivityRewardResultUi>, assets: GlobalAssetSnapshot, dialog: Long) {
        val finalCodes = results.filter {
            it.status in setOf("CLAIMED", "ALREADY_CLAIMED", "NO_ENTITLEMENT")
        }.map { it.activityCode }.toSet()
        vm.updateHome { state ->
            val old = state.home.activityRewards
            val visible = onHome && dialog == dialogVersion && old.showDialog
            state.copy(
                globalUiState = state.globalUiState.withAssets(assets),
                home = state.home.copy(
                    activityRewards = old.copy(
                        items = old.items.filterNot { it.activityCode in finalCodes },
                        results = if (visible) old.results.filterNot { previous -> results.any { it.activityCode == previous.activityCode } } + results else old.results,
                    ),
                ),
            )
        }
        // When the dialog cannot show the results, a single snackbar lists each result as its
        // name, or its code if the name is null, followed by its message.
        if (!onHome || dialog != dialogVersion || !state().showDialog) {
            AppEventBus.showSnack(results.joinToString("；") { "${it.activityName ?: it.activityCode}：${it.message}" })
        }
    }

    private fun feedback(message: String, dialog: Long) {
        // Uses the same visibility test as apply: the error goes into the open dialog, or
        // otherwise to a snackbar.
        if (onHome && dialog == dialogVersion && state().showDialog) update { it.copy(claimError = message) }
        else AppEventBus.showSnack(message)
    }
}
