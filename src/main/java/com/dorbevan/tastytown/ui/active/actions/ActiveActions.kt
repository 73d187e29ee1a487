/*
 * Runs the daily activity page: it loads the page from the repository, watches the day's expiry
 * time, and handles task taps, reward claims, reward detail dialogs and medal exchange dialogs.
 * Every change is written as an immutable copy of the active state through homeVm.updateActive.
 * Each network action runs in the supplied scope and is kept in its own Job field, so a repeat
 * either cancels the older request or is ignored while one is still active. The task, reward and
 * reload entry points call refreshExpiredDay first. When the stored expire time has passed, that
 * call resets the state and reloads, and loadPage arms a timer that does the same at day end. Page
 * and detail results are dropped once this instance is no longer homeVm.currentPageActions. Claim
 * results are dropped once the expire time has changed or passed.
 */
package com.dorbevan.tastytown.ui.active.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.DailyActivityRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.dynamic.DynamicPageJumpRouter
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeDialogUiState
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeOption
import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailDialogUiState
import com.dorbevan.tastytown.ui.active.state.ActiveRewardMode
import com.dorbevan.tastytown.ui.active.state.ActiveTaskRowUi
import com.dorbevan.tastytown.ui.active.state.ActiveTaskStatus
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.active.state.RewardStatus
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlin.time.Clock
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
 * Page controller plugged into the home view model. It becomes the active page by registering
 * itself as homeVm.currentPageActions, and each coroutine checks that identity before writing
 * results.
 */
class ActiveActions(
    internal val homeVm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: DailyActivityRepository
) : FeatureActions {
    /**
     * Page request. Each loadPage cancels this first, so only the newest response can be applied.
     */
    private var loadJob: Job? = null
    /**
     * Day-end timer set by scheduleDayRefresh. It is cancelled and replaced whenever a new expire
     * time is scheduled.
     */
    private var expireJob: Job? = null
    private var rewardDetailJob: Job? = null
    /**
     * Lock for a single reward claim. onLeave does not cancel it, so a claim that has started
     * still finishes and applies its result.
     */
    private var rewardClaimJob: Job? = null
    private var medalExchangeDetailJob: Job? = null
    /**
     * Lock for a single medal exchange. Like the claim job, onLeave does not cancel it, and the
     * dialog cannot be dismissed while it is active.
     */
    private var medalExchangeJob: Job? = null
    private val pageJumpRouter = DynamicPageJumpRouter(homeVm)

    /**
     * Registration has to come before loading, because the load coroutine discards its result
     * unless currentPageActions is this instance. refreshExpiredDay already reloads when it
     * returns true, so loadPage runs only on the false path.
     */
    override fun onEnter() {
        homeVm.currentPageActions = this
        if (!refreshExpiredDay()) loadPage()
    }

    /**
     * Cancels the loads, the timer and the detail fetches. It unregisters only if it is still the
     * registered page, so a newer page that has already taken over stays registered.
     */
    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        expireJob?.cancel()
        expireJob = null
        rewardDetailJob?.cancel()
        rewardDetailJob = null
        medalExchangeDetailJob?.cancel()
        medalExchangeDetailJob = null
        if (homeVm.currentPageActions === this) homeVm.currentPageActions = null
    }

    override fun navigateTo(screen: Screen) {
        homeVm.navigateTo(screen)
    }

    fun onNavigateUp() {
        homeVm.onNavigateUp()
    }

    /**
     * Reloads only while this page is the registered one, so a resume reaching a page that has
     * been left does nothing.
     */
    fun onResume() {
        if (homeVm.currentPageActions === this && !refreshExpiredDay()) {
            loadPage()
        }
    }

    fun onRetry() {
        if (!refreshExpiredDay()) loadPage()
    }

    /**
     * The checks run in a fixed order. Expiry comes first. The companion gift task always
     * navigates, whatever its done or status values. Then come the done and unavailable snacks,
     * with a fallback message when no reason is given. Only after that is the task's jumpTarget
     * routed.
     */
    fun onClickTask(task: ActiveTaskRowUi) {
        if (refreshExpiredDay()) return
        if (task.taskCode == "DAILY_COMPANION_GIFT") {
            navigateTo(Screen.Companion)
            return
        }
        if (task.done) {
            AppEventBus.showSnack("今天这条任务已经完成")
            return
        }
        if (task.status == ActiveTaskStatus.Unavailable) {
            AppEventBus.showSnack(task.unavailableReason ?: "当前任务暂不可前往")
            return
        }
        pageJumpRouter.navigate(task.jumpTarget)
    }

    /**
     * Picks the reward status from the open detail dialog when that dialog shows the same reward,
     * and otherwise from the list row. Only Claimable goes on to the request.
     */
    fun onClaimReward(rewardCode: String) {
        if (refreshExpiredDay()) return
        val state = homeVm.homeUiState.value.active
        val reward = state.rewards.firstOrNull { it.rewardCode == rewardCode } ?: return
        val dialogDetail = state.rewardDetailDialog?.detail?.takeIf { it.rewardCode == rewardCode }
        when (dialogDetail?.status ?: reward.status) {
            RewardStatus.Claimed -> {
                AppEventBus.showSnack("这份奖励已经领取")
                return
            }

            RewardStatus.Locked -> {
                val requiredPoints = dialogDetail?.requiredPoints ?: reward.requiredPoints
                // The shortfall is clamped at zero. With 100 required points and 60 total it shows
                // 40, and with 120 total it shows 0.
                val missing = (requiredPoints - state.totalPoints).coerceAtLeast(0)
                AppEventBus.showSnack("还差 $missing 点活跃度")
                return
            }

            RewardStatus.Claimable -> Unit
        }
        // The lock is checked after the status checks, so the claimed and locked snacks still
        // appear while another claim is running.
        if (rewardClaimJob?.isActive == true) return

        // Captures the day at request time, so a response that lands after the day has rolled over
        // is not written into the new day's state.
        val requestExpireTime = homeVm.homeUiState.value.active.expireTime
        // Sets claiming only when the open dialog is for this reward. A claim made from the list
        // row alone changes no state before the response.
        homeVm.updateActive { current ->
            val dialog = current.rewardDetailDialog
            if (dialog == null || dialog.rewardCode != rewardCode) {
                current
            } else {
                current.copy(rewardDetailDialog = dialog.copy(claiming = true, claimErrorMessage = ""))
            }
        }
        rewardClaimJob = scope.launch {
            when (val result = repository.claimReward(rewardCode)) {
                is ApiResult.Ok -> {
                    homeVm.updateActive { current ->
                        if (current.expireTime == requestExpireTime && !isExpired(requestExpireTime)) {
                            current.copy(
                                rewards = current.rewards.map { item ->
                                    if (item.rewardCode == rewardCode) {
                                        item.copy(status = result.data.status)
                                    } else {
                                        item
                                    }
                                },
                                rewardDetailDialog = current.rewardDetailDialog?.let { dialog ->
                                    if (dialog.rewardCode != rewardCode) {
                                        dialog
                                    } else {
                                        dialog.copy(
                                            claiming = false,
                                            claimErrorMessage = "",
                                            detail = dialog.detail?.copy(
                                                status = result.data.status,
                                                claimMessage = if (result.data.rewardMode == ActiveRewardMode.RandomGoods) result.data.message else "",
                                                claimedItems = if (result.data.rewardMode == ActiveRewardMode.RandomGoods) result.data.items else emptyList()
                                            )
                                        )
                                    }
                                }
                            )
                        } else {
                            current
                        }
                    }
                    // The toast is shown even when the state update above was skipped because the
                    // day changed.
                    AppEventBus.toast(null, result.data.message)
                }

                is ApiResult.Err -> {
                    // On failure, the error is written into the dialog only if it is still open
                    // for this reward.
                    homeVm.updateActive { current ->
                        if (current.expireTime == requestExpireTime && !isExpired(requestExpireTime)) {
                            val dialog = current.rewardDetailDialog
                            if (dialog == null || dialog.rewardCode != rewardCode) {
                                current
                            } else {
                                current.copy(
                                    rewardDetailDialog = dialog.copy(claiming = false, claimErrorMessage = result.message)
                                )
                            }
                        } else {
                            current
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // The lock is released before the expiry check. If the day ended during the claim and
            // this page is still current, it resets or reloads.
            rewardClaimJob = null
            if (homeVm.currentPageActions === this@ActiveActions && isExpired(requestExpireTime)) {
                if (!refreshExpiredDay()) loadPage()
            }
        }
    }

    /**
     * Blocked while a claim runs, so the dialog cannot reopen beneath a pending claim. An unknown
     * reward code does nothing.
     */
    fun onOpenRewardDetail(rewardCode: String) {
        if (refreshExpiredDay()) return
        if (rewardClaimJob?.isActive == true) {
            AppEventBus.showSnack("奖励领取处理中")
            return
        }
        val reward = homeVm.homeUiState.value.active.rewards.firstOrNull { it.rewardCode == rewardCode } ?: return
        // Cancels an earlier detail fetch so its late response cannot fill this new dialog.
        rewardDetailJob?.cancel()
        homeVm.updateActive {
            // The dialog appears before the request finishes. The response later sets loading to
            // false.
            it.copy(rewardDetailDialog = ActiveRewardDetailDialogUiState(reward.rewardCode, true))
        }
        rewardDetailJob = scope.launch {
            val result = repository.getRewardDetail(reward.rewardCode)
            // If the fetch was cancelled by dismissal, leaving or expiry while suspended, this
            // throws CancellationException rather than writing stale data.
            currentCoroutineContext().ensureActive()
            if (homeVm.currentPageActions !== this@ActiveActions) return@launch
            when (result) {
                is ApiResult.Ok -> homeVm.updateActive { state ->
                    val dialog = state.rewardDetailDialog
                    // The dialog may have been closed or switched to another reward in the
                    // meantime. In that case the state stays unchanged.
                    if (dialog == null || dialog.rewardCode != reward.rewardCode) {
                        state
                    } else {
                        state.copy(
                            rewardDetailDialog = dialog.copy(loading = false, errorMessage = "", detail = result.data)
                        )
                    }
                }

                is ApiResult.Err -> {
                    homeVm.updateActive { state ->
                        val dialog = state.rewardDetailDialog
                        if (dialog == null || dialog.rewardCode != reward.rewardCode) {
                            state
                        } else {
                            state.copy(
                                rewardDetailDialog = dialog.copy(
                                    loading = false,
                                    errorMessage = result.message,
                                    detail = null
                                )
                            )
                        }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Cancelling before clearing keeps a response in flight from reopening the content of the
     * closed dialog.
     */
    fun onDismissRewardDetail() {
        rewardDetailJob?.cancel()
        rewardDetailJob = null
        homeVm.updateActive { it.copy(rewardDetailDialog = null) }
    }

    /**
     * Has no expiry check. While an exchange runs it shows a tip instead of resetting the dialog,
     * and otherwise it opens a fresh default dialog and fetches its detail.
     */
    fun onOpenMedalExchange() {
        if (medalExchangeJob?.isActive == true) {
            showMedalExchangeTip("活跃奖章兑换处理中")
            return
        }
        medalExchangeDetailJob?.cancel()
        homeVm.updateActive { it.copy(medalExchangeDialog = ActiveMedalExchangeDialogUiState()) }
        medalExchangeDetailJob = scope.launch {
            val result = repository.getMedalExchangeDetail()
            currentCoroutineContext().ensureActive()
            if (homeVm.currentPageActions !== this@ActiveActions) return@launch
            when (result) {
                is ApiResult.Ok -> homeVm.updateActive { state ->
                    val dialog = state.medalExchangeDialog ?: return@updateActive state
                    state.copy(
                        medalExchangeDialog = dialog.copy(loading = false, errorMessage = "", detail = result.data)
                    )
                }

                is ApiResult.Err -> {
                    homeVm.updateActive { state ->
                        val dialog = state.medalExchangeDialog ?: return@updateActive state
                        state.copy(medalExchangeDialog = dialog.copy(loading = false, errorMessage = result.message))
                    }
                    // Prefers the error's toast text over its message.
                    showMedalExchangeTip(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Selection changes only for an option that exists and can be exchanged, and only when no
     * exchange is in progress. Any other code leaves the state untouched.
     */
    fun onSelectMedalExchange(exchangeCode: String) {
        homeVm.updateActive { state ->
            val dialog = state.medalExchangeDialog ?: return@updateActive state
            val canSelect = dialog.detail.options.any { it.exchangeCode == exchangeCode && it.canExchange }
            if (!dialog.exchanging && canSelect) {
                state.copy(medalExchangeDialog = dialog.copy(selectedExchangeCode = exchangeCode))
            } else {
                state
            }
        }
    }

    /**
     * The dialog cannot close during an exchange, so the exchange result always has a dialog to
     * update.
     */
    fun onDismissMedalExchange() {
        if (medalExchangeJob?.isActive == true) {
            showMedalExchangeTip("兑换处理中")
            return
        }
        medalExchangeDetailJob?.cancel()
        medalExchangeDetailJob = null
        homeVm.updateActive { it.copy(medalExchangeDialog = null) }
    }

    /**
     * The option's own canExchange flag is checked here, not the dialog's copy of it. The request
     * is sent even if no dialog is open.
     */
    fun onConfirmMedalExchange(option: ActiveMedalExchangeOption) {
        if (medalExchangeJob?.isActive == true) return
        if (!option.canExchange) return
        homeVm.updateActive { state ->
            val dialog = state.medalExchangeDialog ?: return@updateActive state
            // Clears any earlier tip so the result tip shows as a new message.
            state.copy(medalExchangeDialog = dialog.copy(exchanging = true, pendingTipMessage = ""))
        }
        medalExchangeJob = scope.launch {
            when (val result = repository.exchangeMedal(option.exchangeCode)) {
                is ApiResult.Ok -> {
                    homeVm.updateActive { state ->
                        val dialog = state.medalExchangeDialog ?: return@updateActive state
                        // Keeps the other detail fields and replaces only the description, the
                        // medal balance and the options. The selection is cleared because the
                        // option list may have changed.
                        state.copy(
                            medalExchangeDialog = dialog.copy(
                                exchanging = false,
                                selectedExchangeCode = null,
                                detail = dialog.detail.copy(
                                    description = result.data.description,
                                    activityMedalBalance = result.data.activityMedalBalance,
                                    options = result.data.options
                                )
                            )
                        )
                    }
                    showMedalExchangeTip(result.data.message)
                }

                is ApiResult.Err -> {
                    homeVm.updateActive { state ->
                        val dialog = state.medalExchangeDialog ?: return@updateActive state
                        state.copy(medalExchangeDialog = dialog.copy(exchanging = false))
                    }
                    showMedalExchangeTip(result.toast ?: result.message)
                }
            }
            // The lock is released only after the state update and the tip, so a confirm made
            // during that window is still ignored.
            medalExchangeJob = null
        }
    }

    /**
     * Called once the UI has shown the pending tip, so the same tip is not shown again.
     */
    fun onMedalExchangeTipConsumed() {
        homeVm.updateActive { state ->
            val dialog = state.medalExchangeDialog ?: return@updateActive state
            state.copy(medalExchangeDialog = dialog.copy(pendingTipMessage = ""))
        }
    }

    /**
     * Sends tips into the open dialog when this page is current. Otherwise, for example after
     * leaving or with no dialog open, it falls back to a global snack.
     */
    private fun showMedalExchangeTip(message: String) {
        if (homeVm.currentPageActions === this && homeVm.homeUiState.value.active.medalExchangeDialog != null) {
            homeVm.updateActive { state ->
                val dialog = state.medalExchangeDialog ?: return@updateActive state
                state.copy(medalExchangeDialog = dialog.copy(pendingTipMessage = message))
            }
        } else {
            AppEventBus.showSnack(message)
        }
    }

    /**
     * An expire time that cannot be parsed counts as not expired, so it never triggers a reset.
     */
    private fun isExpired(expireTime: String): Boolean {
        val remaining = remainingMillis(expireTime) ?: return false
        return remaining <= 0L
    }

    /**
     * Parses an ISO local date-time as wall time in the Asia/Shanghai zone and subtracts the
     * current instant. An expiry 90 seconds ahead gives 90000, a past one gives a negative number,
     * and a parse failure gives null.
     */
    private fun remainingMillis(expireTime: String): Long? {
        return runCatching {
            val instant = LocalDateTime.parse(expireTime)
                .toInstant(TimeZone.of("Asia/Shanghai"))
            (instant - Clock.System.now()).inWholeMilliseconds
        }
            .getOrNull()
    }

    /**
     * Returns true when it took over by resetting and reloading, and callers then skip their own
     * action. The reset to a default ActiveUiState also closes both dialogs. Claim and exchange
     * jobs are left running.
     */
    private fun refreshExpiredDay(): Boolean {
        val current = homeVm.homeUiState.value.active
        if (!isExpired(current.expireTime)) return false
        expireJob?.cancel()
        expireJob = null
        rewardDetailJob?.cancel()
        medalExchangeDetailJob?.cancel()
        homeVm.updateActive { ActiveUiState() }
        AppEventBus.showSnack("小镇迎来新的一天，正在刷新今日活跃度")
        loadPage()
        return true
    }

    /**
     * The old timer is cancelled even when the new time cannot be parsed, and in that case no
     * timer is armed.
     */
    private fun scheduleDayRefresh(expireTime: String) {
        expireJob?.cancel()
        val remaining = remainingMillis(expireTime) ?: return
        expireJob = scope.launch {
            // The 250 ms margin makes the timer fire after isExpired turns true. For example, 5000
            // ms remaining waits 5250 ms, and an already-past time waits 250 ms.
            delay(remaining.coerceAtLeast(0L) + 250L)
            expireJob = null
            // Left pages ignore the timer. onEnter or onResume checks expiry again instead.
            if (homeVm.currentPageActions === this@ActiveActions) {
                refreshExpiredDay()
            }
        }
    }

    /**
     * retryExpiredResponse limits the reload to one retry when the server returns a page that has
     * already expired. A second expired response becomes an error state rather than a loop.
     */
    private fun loadPage(retryExpiredResponse: Boolean = true) {
        loadJob?.cancel()
        val currentExpireTime = homeVm.homeUiState.value.active.expireTime
        // Arms the timer from the cached expire time while the request is in flight, so day end is
        // still watched during loading.
        remainingMillis(currentExpireTime)?.takeIf { it > 0L }
            ?.let { scheduleDayRefresh(currentExpireTime) }
        homeVm.updateActive { it.copy(loading = true, errorMessage = "") }
        loadJob = scope.launch {
            val result = repository.getPage()
            // A cancelled load stops here. A superseded load cannot overwrite the newer request's
            // state.
            currentCoroutineContext().ensureActive()
            if (homeVm.currentPageActions !== this@ActiveActions) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    val remaining = remainingMillis(result.data.expireTime)
                    // The server page is already past its expiry. The code cancels detail fetches,
                    // closes this page's explanation, resets the state and reloads once.
                    if (remaining != null && remaining <= 0L && retryExpiredResponse) {
                        rewardDetailJob?.cancel()
                        medalExchangeDetailJob?.cancel()
                        homeVm.explanationActions.closeFor(this@ActiveActions)
                        homeVm.updateActive { ActiveUiState() }
                        AppEventBus.showSnack("小镇迎来新的一天，正在刷新今日活跃度")
                        loadPage(retryExpiredResponse = false)
                        return@launch
                    }
                    if (remaining != null && remaining > 0L) {
                        homeVm.updateActive { state ->
                            // Dialogs survive only while the loaded page still belongs to the same day
                            val sameDay = state.expireTime == result.data.expireTime
                            // The server data replaces the whole active state. Only the two
                            // dialogs are carried over, and only on the same day, as the existing
                            // comment says.
                            result.data.copy(
                                rewardDetailDialog = if (sameDay) state.rewardDetailDialog else null,
                                medalExchangeDialog = if (sameDay) state.medalExchangeDialog else null,
                                loading = false,
                                initialized = true
                            )
                        }
                        // Re-arms the timer for the expire time that was just loaded.
                        scheduleDayRefresh(result.data.expireTime)
                    } else {
                        // Reached when the response's expire time cannot be parsed, or when it has
                        // expired on the retry. The stale state stays in place with an error
                        // message.
                        homeVm.updateActive {
                            it.copy(loading = false, initialized = true, errorMessage = "今日活跃度已过期，请重试")
                        }
                    }
                }

                is ApiResult.Err -> {
                    // Keeps whatever data was shown before and adds the error message, plus a
                    // toast.
                    homeVm.updateActive { it.copy(loading = false, initialized = true, errorMessage = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }
}
