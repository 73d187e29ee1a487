/*
 * Runs the Good Day page of the home screen: it loads the activity list, reloads it when claim
 * windows open or close, submits claims and checks on claims whose outcome is unclear. Each
 * activity moves through phases, with AwaitingResult leading to Revealing, Claimed or Error, and
 * the UI reports reveal progress back tagged with a request sequence. Every state write goes
 * through update, which does nothing once the view model holds a different instance. The visible
 * flag, readVersion and dataRevision let coroutines that finish late drop their results instead of
 * overwriting newer state. In-flight claims are tracked per activity code, so one code cannot have
 * two claims running at once.
 */
package com.dorbevan.tastytown.ui.goodday.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.GoodDayReadData
import com.dorbevan.tastytown.data.repository.GoodDayRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayClaimOutcome
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayClaimRequest
import com.dorbevan.tastytown.ui.goodday.state.GoodDayActivityUiState
import com.dorbevan.tastytown.ui.goodday.state.GoodDayPhase
import com.dorbevan.tastytown.ui.goodday.state.GoodDayUiState
import com.dorbevan.tastytown.ui.goodday.state.toUiState
import com.dorbevan.tastytown.ui.goodday.state.withServerActivities
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Instant
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Holds no UI state of its own and reads and writes the goodDay slice of the view model's home
 * state.
 */
class GoodDayActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: GoodDayRepository = GoodDayRepository()
) : FeatureActions {

    /**
     * Holds the one running read, either the list loop or a detail check, and each new read
     * cancels the previous one.
     */
    private var readJob: Job? = null
    /**
     * Keyed by activity code, and each entry is removed in its job's finally block.
     */
    private val submitJobs = mutableMapOf<String, Job>()
    private var visible = false
    /**
     * Bumped whenever local item state changes outside a list read, so a list fetched earlier is
     * not applied. For example, a read starts at revision 3 and a claim then moves it to 4; when
     * the list arrives, 3 != 4, so it is skipped and the loop still schedules the next reload.
     */
    private var dataRevision = 0L
    /**
     * Each coroutine captures this value, and a result is dropped if the value has moved on since
     * then.
     */
    private var readVersion = 0L
    /**
     * Pre-incremented, so the first request gets sequence 1.
     */
    private var nextSequence = 0L
    /**
     * Identity token that receiveResult checks, so a request built by another instance is never
     * applied here.
     */
    private val requestOwner = Any()

    private val current: Boolean
        get() = vm.goodDayActions === this

    private val state: GoodDayUiState
        get() = vm.homeUiState.value.goodDay

    /**
     * Goes through current, so a replaced instance becomes a no-op for every state write.
     */
    private fun update(block: (GoodDayUiState) -> GoodDayUiState) {
        if (!current) return
        vm.updateHome { it.copy(goodDay = block(it.goodDay)) }
    }

    /**
     * Resets the page to the default state before the first load.
     */
    override fun onEnter() {
        if (!current) return
        visible = true
        vm.currentPageActions = this
        update { GoodDayUiState() }
        refresh()
    }

    override fun onLeave() {
        visible = false
        // Moves readVersion past any running read so its result is dropped even if cancellation
        // arrives late.
        readVersion += 1L
        readJob?.cancel()
        readJob = null
        if (vm.currentPageActions === this) vm.currentPageActions = null
        // Claims in flight are not cancelled here. An item that is Revealing jumps to Result, and
        // pending click feedback is cleared.
        update {
            it.copy(
                loading = false,
                activities = it.activities.map { item ->
                    item.copy(
                        phase = if (item.phase == GoodDayPhase.Revealing) GoodDayPhase.Result else item.phase,
                        clickFeedbackPending = false
                    )
                }
            )
        }
    }

    override fun onSessionCleared() {
        visible = false
        readJob?.cancel()
        // Iterates over a copy because each job's finally block removes its own entry from the
        // map.
        submitJobs.values.toList().forEach(Job::cancel)
        submitJobs.clear()
        // The state is not touched here, but any read that still finishes will skip applying its
        // list.
        dataRevision += 1L
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Each pass loads the list, applies it if nothing changed locally meanwhile, then waits for
     * nextRefresh. The loop ends on an error, on leave, or when this instance is replaced.
     */
    fun refresh() {
        if (!visible || !current) return
        readVersion += 1L
        val currentReadVersion = readVersion
        readJob?.cancel()
        // Reloads the list again once the next claim window boundary is reached.
        readJob = scope.launch {
            while (visible && current) {
                val revisionAtRequest = dataRevision
                update { it.copy(loading = true, error = null) }
                try {
                    when (val result = repository.list()) {
                        is ApiResult.Ok -> {
                            // Throws if the job was cancelled while the list call was suspended,
                            // so a cancelled read applies nothing.
                            currentCoroutineContext().ensureActive()
                            val data = result.data
                            if (!visible || !current || currentReadVersion != readVersion) return@launch
                            if (revisionAtRequest == dataRevision) applyList(data)
                            update { it.copy(loading = false) }
                            val delayDuration = nextRefresh(data)
                            delay(delayDuration)
                        }
                        is ApiResult.Err -> {
                            // There is no automatic retry after this, and the loop stays stopped
                            // until refresh is called again.
                            if (visible && current && currentReadVersion == readVersion && revisionAtRequest == dataRevision) update {
                                it.copy(
                                    error = result.toast ?: result.message
                                )
                            }
                            return@launch
                        }
                    }
                } finally {
                    // Runs on every pass, on return and on cancellation, but clears loading only
                    // if this read is still the newest one.
                    if (visible && current && currentReadVersion == readVersion) {
                        update { it.copy(loading = false) }
                    }
                }
            }
        }
    }

    fun selectActivity(activityCode: String) {
        // Ignores selecting the same code again and selecting codes not in the list.
        if (!visible || !current || activityCode == state.selectedActivityCode) return
        if (state.activities.none { it.activity.activityCode == activityCode }) return
        update {
            it.copy(
                selectedActivityCode = activityCode,
                activities = it.activities.map { item ->
                    if (item.phase == GoodDayPhase.Revealing) item.copy(phase = GoodDayPhase.Result) else item
                }
            )
        }
    }

    fun claim() = submit(retry = false)

    /**
     * When needsReconcile is set, the earlier claim may have succeeded, so this fetches the
     * activity detail instead of claiming again. Otherwise it claims again from the Error phase.
     */
    fun retry() {
        val item = state.selected ?: return
        if (item.needsReconcile) {
            if (!visible || !current || state.loading) return
            // The detail read replaces readJob and so stops the list loop. Of the outcomes below,
            // only the non-retryable error calls refresh again.
            readVersion += 1L
            val currentReadVersion = readVersion
            readJob?.cancel()
            update { it.copy(loading = true) }
            readJob = scope.launch {
                try {
                    when (val result =
                        repository.detail(item.activity.activityCode)) {
                        is ApiResult.Ok -> {
                            currentCoroutineContext().ensureActive()
                            if (!visible || !current || currentReadVersion != readVersion) return@launch
                            dataRevision += 1L
                            vm.updateHome {
                                it.copy(
                                    globalUiState = it.globalUiState.withAssets(
                                        result.data.assets
                                    )
                                )
                            }
                            // The item is rebuilt from the server activity instead of being
                            // patched.
                            updateActivity(item.activity.activityCode) {
                                result.data.activity.toUiState()
                            }
                            if (!result.data.activity.claimed) {
                                AppEventBus.toast(
                                    null,
                                    "尚未查到到账记录，原请求可能仍在处理；可稍后核对或手动重试"
                                )
                            }
                        }
                        is ApiResult.Err -> {
                            if (!visible || !current || currentReadVersion != readVersion) return@launch
                            // Codes that cannot be retried remove the item, show the server
                            // message and reload the list.
                            if (result.code in NON_RETRYABLE_CLAIM_CODES) {
                                discardActivity(item.activity.activityCode)
                                AppEventBus.toast(result.toast, result.message)
                                refresh()
                                return@launch
                            }
                            // The item keeps needsReconcile, so the next retry checks the detail
                            // again.
                            updateActivity(item.activity.activityCode) {
                                it.copy(
                                    phase = GoodDayPhase.Error,
                                    needsReconcile = true,
                                    error = result.toast ?: result.message
                                )
                            }
                        }
                    }
                } finally {
                    if (current && currentReadVersion == readVersion) {
                        update { it.copy(loading = false) }
                    }
                }
            }
            return
        }
        submit(retry = true)
    }

    /**
     * Proceeds only if the selected item is Idle for a claim or Error for a retry, needs no
     * reconcile, has no active job and can be claimed.
     */
    private fun submit(retry: Boolean) {
        val item = state.selected ?: return
        if (!visible || !current || item.phase != if (retry) GoodDayPhase.Error else GoodDayPhase.Idle) return
        if (item.needsReconcile || submitJobs[item.activity.activityCode]?.isActive == true) return
        if (!item.activity.canClaim) return
        val request = GoodDayClaimRequest(
            activityCode = item.activity.activityCode,
            sequence = ++nextSequence,
            owner = requestOwner
        )
        // Stops a list read that is already running from overwriting the AwaitingResult state set
        // below.
        dataRevision += 1L
        // A monotonic mark, so wall-clock changes do not affect it.
        val startedAt = TimeSource.Monotonic.markNow()
        updateActivity(request.activityCode) {
            it.copy(
                phase = GoodDayPhase.AwaitingResult,
                requestSequence = request.sequence,
                amount = null,
                amountSettled = false,
                clickFeedbackPending = true,
                claimStartedAt = startedAt,
                needsReconcile = false,
                error = null
            )
        }
        submitJobs[request.activityCode] = scope.launch {
            try {
                when (val result =
                    repository.claim(request.activityCode)) {
                    is ApiResult.Ok -> {
                        if (!current) return@launch
                        dataRevision += 1L
                        // Captured before receiveResult changes the phase.
                        val selectedBeforeReceive = state.selected
                        // True only while the user is still viewing this exact request on the Good
                        // Day screen; in every other case a toast reports the success.
                        val keepsAnimationLifecycle =
                            visible &&
                                vm.currentScreen == Screen.GoodDay &&
                                state.selectedActivityCode == request.activityCode &&
                                selectedBeforeReceive?.requestSequence == request.sequence &&
                                selectedBeforeReceive.phase == GoodDayPhase.AwaitingResult
                        // Assets are applied even if receiveResult later drops the outcome as
                        // stale.
                        vm.updateHome {
                            it.copy(
                                globalUiState = it.globalUiState.withAssets(
                                    result.data.assets
                                )
                            )
                        }
                        receiveResult(
                            request,
                            GoodDayClaimOutcome.Success(
                                amount = result.data.amount,
                                statusText = result.data.statusText,
                                cardStatusText = result.data.cardStatusText,
                                newlyClaimed = result.data.claimStatus == "CLAIMED"
                            )
                        )
                        // claimedAt is patched whether or not receiveResult accepted the outcome.
                        updateActivity(request.activityCode) {
                            it.copy(
                                activity = it.activity.copy(
                                    claimedAt = result.data.claimedAt
                                )
                            )
                        }
                        if (!keepsAnimationLifecycle) {
                            AppEventBus.toast(null, "元宝已到账")
                        }
                        if (visible) refresh()
                    }
                    is ApiResult.Err -> {
                        if (!current) return@launch
                        // Any code outside this set leaves the claim outcome uncertain.
                        val reconcile = result.code !in setOf("994001", "994002", "994003", "994004", "994006")
                        receiveResult(
                            request,
                            GoodDayClaimOutcome.Failure(result.toast ?: result.message, reconcile)
                        )
                        if (result.code in NON_RETRYABLE_CLAIM_CODES) {
                            discardActivity(request.activityCode)
                            if (visible) AppEventBus.toast(result.toast, result.message)
                        }
                        // Only definite failures reload the list; uncertain ones keep the Error
                        // state until the user retries.
                        if (!reconcile && visible) refresh()
                        // When the page is hidden, the toast is shown here, and this is the only
                        // toast for a non-retryable code because the one above needs visible.
                        if (!visible) AppEventBus.toast(result.toast, result.message)
                    }
                }
            } finally {
                submitJobs.remove(request.activityCode)
            }
        }
    }

    /**
     * Callbacks carrying an older sequence are ignored, so a stale animation cannot end a newer
     * reveal.
     */
    fun revealFinished(activityCode: String, sequence: Long) {
        updateActivity(activityCode) {
            if (it.phase == GoodDayPhase.Revealing && it.requestSequence == sequence) {
                it.copy(phase = GoodDayPhase.Result)
            } else it
        }
    }

    /**
     * Applies only during the matching reveal and only once an amount is set.
     */
    fun amountSettled(activityCode: String, sequence: Long) {
        updateActivity(activityCode) {
            if (it.phase != GoodDayPhase.Revealing || it.requestSequence != sequence || it.amount == null) return@updateActivity it
            it.copy(amountSettled = true)
        }
    }

    fun clickFeedbackStarted(activityCode: String, sequence: Long) {
        updateActivity(activityCode) { item ->
            if (item.requestSequence != sequence || !item.clickFeedbackPending) return@updateActivity item
            item.copy(clickFeedbackPending = false)
        }
    }

    /**
     * Leaves the page only once the selected claim has finished, in Result or Claimed, and does
     * nothing in any other phase.
     */
    fun complete() {
        if (!visible || !current) return
        when (state.selected?.phase) {
            GoodDayPhase.Result, GoodDayPhase.Claimed -> vm.onNavigateUp()
            else -> Unit
        }
    }

    /**
     * Does nothing when no item has the code.
     */
    private fun updateActivity(
        code: String,
        block: (GoodDayActivityUiState) -> GoodDayActivityUiState
    ) {
        update { state ->
            state.copy(activities = state.activities.map { item ->
                if (item.activity.activityCode == code) block(item) else item
            })
        }
    }

    private fun applyList(data: GoodDayReadData) {
        update { state ->
            state.withServerActivities(data.activities, data.defaultActivityCode)
        }
    }

    /**
     * Uses server time, so device clock skew does not matter. Example: serverTime 10:00:00 with a
     * start at 10:00:30 and an end at 11:00:00 gives offsets of 30s and 3600s; the smallest is
     * 30s, plus 100ms gives 30.1s, which stays under the 60s cap. When no boundary lies ahead, it
     * waits 60s.
     */
    private fun nextRefresh(data: GoodDayReadData): Duration {
        val serverTime = Instant.parse(data.serverTime)
        val nextBoundary = data.activities
            .flatMap { listOf(it.claimStartTime, it.claimEndTime) }
            .map { Instant.parse(it) - serverTime }
            .filter(Duration::isPositive)
            .minOrNull()
            ?.plus(100.milliseconds)
            ?: 60.seconds
        return minOf(nextBoundary, 60.seconds)
            .coerceAtLeast(100.milliseconds)
    }

    private fun receiveResult(
        request: GoodDayClaimRequest,
        result: GoodDayClaimOutcome
    ) {
        // The outcome is accepted only if the item still carries this request's sequence and is
        // still AwaitingResult.
        if (!current || request.owner !== requestOwner) return
        val item = state.activities.firstOrNull {
            it.activity.activityCode == request.activityCode
        } ?: return
        if (
            item.requestSequence != request.sequence ||
            item.phase != GoodDayPhase.AwaitingResult
        ) return
        // The lambda parameter current shadows the property, while state here still reads the live
        // page state.
        updateActivity(request.activityCode) { current ->
            when (result) {
                is GoodDayClaimOutcome.Success -> if (result.amount > 0L) {
                    // The reveal plays only for a new claim that the user is watching; otherwise
                    // the item goes straight to Claimed.
                    val keepsRevealVisible = result.newlyClaimed &&
                        visible &&
                        state.selectedActivityCode == request.activityCode &&
                        vm.currentScreen == Screen.GoodDay
                    current.copy(
                        activity = current.activity.copy(
                            claimed = true,
                            canClaim = false,
                            statusText = result.statusText,
                            cardStatusText = result.cardStatusText,
                            amount = result.amount
                        ),
                        phase = if (keepsRevealVisible) {
                            GoodDayPhase.Revealing
                        } else {
                            GoodDayPhase.Claimed
                        },
                        amount = result.amount,
                        needsReconcile = false,
                        error = null
                    )
                } else current.copy(
                    phase = GoodDayPhase.Error,
                    needsReconcile = true,
                    error = "领取结果金额无效，请核对领取状态"
                )
                is GoodDayClaimOutcome.Failure -> current.copy(
                    phase = GoodDayPhase.Error,
                    needsReconcile = result.needsReconcile,
                    error = result.message
                )
            }
        }
    }

    private fun discardActivity(code: String) {
        // Later list reads see this removal as a local change and do not apply their stale list.
        dataRevision += 1L
        update { state ->
            val activities = state.activities.filterNot {
                it.activity.activityCode == code
            }
            // If the removed item was selected, the selection is cleared.
            state.copy(
                activities = activities,
                selectedActivityCode = state.selectedActivityCode.takeIf { it != code }.orEmpty()
            )
        }
    }

    private companion object {
        /**
         * After these codes the activity is removed from the page instead of being left in Error.
         */
        private val NON_RETRYABLE_CLAIM_CODES = setOf(
            "994001",
            "994002",
            "994004",
        )
    }
}
