/*
 * Drives the system-gift dialog on the home screen: it loads the gift list from a repository,
 * claims one gift or all listed gifts, and writes each outcome into the home view model's state.
 * Loading and claiming run as coroutines in the supplied scope and are tracked as two jobs;
 * starting a claim cancels any load, and a load is refused while a claim runs. A session counter
 * and a dialog counter are captured when work starts and compared when it finishes, so late
 * results are dropped or shown as a snack. The onEnter, onLeave and onSessionCleared hooks gate
 * all of this through the onHome flag.
 */
package com.dorbevan.tastytown.ui.systemgift.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SystemGiftClaimBatch
import com.dorbevan.tastytown.data.repository.SystemGiftRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.systemgift.state.SystemGiftUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SystemGiftActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: SystemGiftRepository
) : FeatureActions {
    /**
     * The running list request; it is cancelled before each new load and when a claim starts, so
     * only the latest load can write results.
     */
    private var loadJob: Job? = null
    private var submitJob: Job? = null
    /**
     * True between onEnter and onLeave; refresh does nothing while it is false, and finished work
     * checks it before touching dialog state.
     */
    private var onHome = false
    // Bumped to discard results that arrive after the session or dialog they belong to has ended.
    private var sessionVersion = 0L
    /**
     * Bumped by open and close; a claim compares its captured value to decide whether results go
     * into the dialog or into a snack.
     */
    private var dialogVersion = 0L
    /**
     * Applies block to the systemGifts part only, leaving the rest of the home main state
     * unchanged.
     */
    private fun update(block: (SystemGiftUiState) -> SystemGiftUiState) = vm.updateHomeMain { it.copy(systemGifts = block(it.systemGifts)) }

    override fun onEnter() {
        onHome = true
        refresh()
    }

    override fun onLeave() {
        onHome = false
        loadJob?.cancel()
        loadJob = null
        close()
        update { it.copy(loading = false) }
    }

    override fun onSessionCleared() {
        // Bumped first, so any load or claim still in flight sees a mismatch and discards its
        // result before the state is reset to defaults.
        sessionVersion++
        onLeave()
        submitJob?.cancel()
        submitJob = null
        update { SystemGiftUiState() }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun open() {
        // Opening is refused while a claim runs, so the dialog cannot be reset under a pending
        // batch.
        if (submitJob?.isActive == true) {
            AppEventBus.showSnack("\u793c\u5305\u6b63\u5728\u9886\u53d6\uff0c\u8bf7\u7a0d\u5019")
            return
        }
        dialogVersion++
        update { it.copy(showDialog = true, results = emptyList(), error = null, claimError = null) }
        refresh()
    }

    fun close() {
        dialogVersion++
        update { it.copy(showDialog = false, results = emptyList(), error = null, claimError = null) }
    }

    fun refresh() {
        // Skipped off the home screen and during a claim; the claim's finally block calls refresh
        // again once the claim ends.
        if (!onHome || submitJob?.isActive == true) return
        loadJob?.cancel()
        val expected = sessionVersion
        update { it.copy(loading = true, error = null) }
        loadJob = scope.launch {
            val result = repository.list()
            // Throws if this load was cancelled during the request, so a superseded result is
            // never applied.
            coroutineContext.ensureActive()
            if (!onHome || expected != sessionVersion) return@launch
            when (result) {
                is ApiResult.Ok -> update { it.copy(items = result.data, initialized = true, loading = false) }
                is ApiResult.Err -> update { it.copy(loading = false, error = result.toast ?: result.message) }
            }
        }
    }

    fun claim(configId: Long) = submit(listOf(configId), true)

    fun claimAll() {
        submit(vm.homeUiState.value.home.systemGifts.items.map { it.configId }, false)
    }

    private fun submit(ids: List<Long>, single: Boolean) {
        val ui = vm.homeUiState.value.home.systemGifts
        // A claim needs an open dialog, no load in progress, at least one id and no claim already
        // marked as submitting.
        if (!ui.showDialog || ui.loading || ids.isEmpty() || ui.submitting) return
        if (submitJob?.isActive == true) return
        loadJob?.cancel()
        loadJob = null
        val expected = sessionVersion
        val expectedDialog = dialogVersion
        update { it.copy(submitting = true, loading = false, error = null, claimError = null) }
        submitJob = scope.launch {
            try {
                // Claims are sent in batches of at most 100 ids; the first error stops the rest.
                val chunks = ids.distinct().chunked(100)
                // With 250 distinct ids, this sends three requests of 100, 100 and 50 ids.
                for (chunk in chunks) {
                    val result = if (single) repository.claim(chunk.first()) else repository.claimAll(chunk)
                    coroutineContext.ensureActive()
                    // After a session change the loop ends silently, and the finally block also
                    // skips its reset.
                    if (expected != sessionVersion) return@launch
                when (result) {
                    is ApiResult.Ok -> applyResult(result.data, expectedDialog)
                    is ApiResult.Err -> {
                        val msg = result.toast ?: result.message
                        // The error shows inside the dialog only if the same dialog is still open
                        // on the home screen.
                        if (expectedDialog == dialogVersion && onHome) {
                            update { it.copy(claimError = msg) }
                        } else {
                            AppEventBus.showSnack(msg)
                        }
                        break
                    }
                }
            }
            } finally {
                // When the session is unchanged, submitting is cleared and the list is reloaded.
                if (expected == sessionVersion) {
                    update { it.copy(submitting = false) }
                    submitJob = null
                    refresh()
                }
            }
        }
    }

    private fun applyResult(batch: SystemGiftClaimBatch, expectedDialog: Long) {
        // Only successful results remove items; every result in the batch replaces any older
        // dialog result with the same configId.
        val claimed = batch.results.filter { it.success }.map { it.configId }.toSet()
        val wallet = batch.wallet
        vm.updateHome { current ->
            val ui = current.home.systemGifts
            val sameDialog = expectedDialog == dialogVersion && onHome && ui.showDialog
            current.copy(
                home = current.home.copy(systemGifts = ui.copy(
                    items = ui.items.filterNot { it.configId in claimed },
                    results = if (sameDialog) ui.results.filterNot { old -> batch.results.any { it.configId == old.configId } } + batch.results else ui.results
                )),
                globalUiState = current.globalUiState.copy(
                    goldCoins = wallet.goldCoins,
                    restLevel = wallet.restLevel,
                    yuanbao = wallet.yuanbao,
                    yuanbaoPoints = wallet.yuanbaoPoints,
                    expCurrent = wallet.expCurrent.safeInt(),
                    expNextLevelStart = wallet.expNextLevelStart.safeInt()
                )
            )
        }
        // Results for a dialog that is no longer shown are reported as a snack instead.
        if (expectedDialog != dialogVersion || !onHome) {
            // Each result becomes its campaign name and message, followed by the messages of any
            // DISCARDED rewards.
            AppEventBus.showSnack(batch.results.joinToString("\uff1b") { result ->
                val discarded = result.rewards.filter { it.grantStatus == "DISCARDED" }.joinToString("\uff1b") { it.grantMessage }
                result.campaignName + "\uff1a" + result.message + if (discarded.isBlank()) "" else "\uff1b" + discarded
            })
        }
    }

    /**
     * Clamps to 0..Int.MAX_VALUE before narrowing; for example, 3_000_000_000 becomes 2147483647
     * and -5 becomes 0.
     */
    private fun Long.safeInt() = coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
}
