/*
 * Runs the cooking contest page on top of the shared home view model. It loads page data through
 * the repository, drives the rules dialog and the signup confirmation dialog, submits signups and
 * schedules an automatic reload at the issue's next refresh time. Every change is written into the
 * shared home UI state through vm.updateCookingContest or vm.updateHome. Each background task
 * lives in its own Job field, and starting a new task of the same kind cancels the previous one.
 * onEnter registers this object as vm.currentPageActions; the scheduled refresh and
 * refreshAfterRewardClaim act only while that registration still points here.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.mapper.ContestChefBattleSignupDialogMapped
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.state.CookingContestSignupDialogUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import com.dorbevan.tastytown.ui.home.util.withAssets

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * Page actions for the contest screen; it keeps no UI state of its own besides the job handles
 * below.
 */
class CookingContestActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: ContestChefBattleRepository,
) : FeatureActions {

    /**
     * One job per kind of request; each is cancelled before being replaced, so only the latest
     * response of that kind is applied.
     */
    private var loadJob: Job? = null
    private var submitJob: Job? = null
    /**
     * Timer coroutine that waits for the issue's next refresh time and then reloads the page
     * silently.
     */
    private var resultRefreshJob: Job? = null
    private var rulesJob: Job? = null
    private var signupDialogJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        loadPage(silent = false)
        // A dialog already marked visible in the shared state gets its content fetched again,
        // since the job that filled it may have been cancelled.
        if (vm.homeUiState.value.cookingContest.signupDialog.visible) {
            loadSignupDialog()
        }
    }

    /**
     * submitJob is not cancelled here, so a signup already in flight still writes its result into
     * the shared state after the page is left.
     */
    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        resultRefreshJob?.cancel()
        resultRefreshJob = null
        vm.cookingContestGiftPackActions.closeFor(this)
        rulesJob?.cancel()
        rulesJob = null
        dismissSignupConfirmDialog()
        // Identity check, so leaving does not clear a registration that another page has already
        // taken over.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun toggleRecordExpand() {
        vm.updateCookingContest { it.copy(recordsExpanded = !it.recordsExpanded) }
    }

    /**
     * Reloads silently only while this page is current, which avoids network calls for a page the
     * user has left.
     */
    fun refreshAfterRewardClaim() {
        if (vm.currentPageActions === this) {
            loadPage(silent = true)
        }
    }

    /**
     * Shows the dialog in its loading state at once, then fills it when the request returns.
     */
    fun openRulesDialog() {
        rulesJob?.cancel()
        vm.updateCookingContest { state ->
            state.copy(
                rulesDialog = state.rulesDialog.copy(
                    visible = true,
                    loading = true,
                    error = "",
                ),
            )
        }
        rulesJob = vmScope.launch {
            val result = repository.getRules()
            // If the dialog was dismissed or reopened during the request, this job was cancelled
            // and stops here, so a stale response cannot set visible back to true.
            ensureActive()
            // On failure the error text prefers result.toast and falls back to result.message.
            when (result) {
                is ApiResult.Ok -> vm.updateCookingContest { state ->
                    state.copy(
                        rulesDialog = state.rulesDialog.copy(
                            visible = true,
                            loading = false,
                            error = "",
                            title = result.data.title,
                            sections = result.data.sections,
                        ),
                    )
                }

                is ApiResult.Err -> vm.updateCookingContest { state ->
                    state.copy(
                        rulesDialog = state.rulesDialog.copy(
                            visible = true,
                            loading = false,
                            error = result.toast ?: result.message,
                        ),
                    )
                }
            }
        }
    }

    fun dismissRulesDialog() {
        rulesJob?.cancel()
        rulesJob = null
        vm.updateCookingContest { state ->
            state.copy(
                rulesDialog = state.rulesDialog.copy(
                    visible = false,
                    loading = false,
                    error = "",
                ),
            )
        }
    }

    fun openPrizeDialog(tierCode: String) {
        // An unknown tier code does nothing, and so does a prize whose viewEnabled is false.
        val prize = vm.homeUiState.value.cookingContest.prizes.firstOrNull { it.tierCode == tierCode }
            ?: return
        if (prize.viewEnabled) {
            vm.cookingContestGiftPackActions.openPrize(this, prize.issueId, prize.tierCode)
        }
    }

    fun openSignupConfirmDialog() {
        val cookingContest = vm.homeUiState.value.cookingContest
        // Only SIGNED and NOT_SIGNED open the dialog. Any other status shows disabledReason, or a
        // fixed text when that reason is blank.
        if (cookingContest.issue.signupStatus !in setOf(STATUS_SIGNED, STATUS_NOT_SIGNED)) {
            AppEventBus.showSnack(cookingContest.issue.disabledReason.ifBlank { "当前不可报名" })
            return
        }
        vm.updateCookingContest {
            // A fresh dialog state drops any content and error left over from a previous opening.
            it.copy(signupDialog = CookingContestSignupDialogUiState(visible = true))
        }
        loadSignupDialog()
    }

    fun dismissSignupConfirmDialog() {
        signupDialogJob?.cancel()
        signupDialogJob = null
        vm.updateCookingContest {
            it.copy(signupDialog = it.signupDialog.copy(visible = false, loading = false))
        }
    }

    fun retrySignupDialog() {
        if (vm.homeUiState.value.cookingContest.signupDialog.visible) {
            loadSignupDialog()
        }
    }

    /**
     * Changes only loading and error, never visible, so a retry does not reopen a dialog the user
     * has closed.
     */
    private fun loadSignupDialog() {
        signupDialogJob?.cancel()
        vm.updateCookingContest {
            it.copy(
                signupDialog = it.signupDialog.copy(
                    loading = true,
                    error = "",
                ),
            )
        }
        signupDialogJob = vmScope.launch {
            when (val result = repository.getSignupDialog()) {
                is ApiResult.Ok -> {
                    // Checked after the request so that a dismissed or replaced fetch writes
                    // nothing.
                    ensureActive()
                    applySignupDialogResult(result.data, updateDialog = true)
                }

                is ApiResult.Err -> {
                    ensureActive()
                    vm.updateCookingContest {
                        it.copy(
                            signupDialog = it.signupDialog.copy(
                                loading = false,
                                error = result.toast ?: result.message,
                            ),
                        )
                    }
                }
            }
        }
    }

    fun supplementEnergy() {
        val cookingContest = vm.homeUiState.value.cookingContest
        // Energy top-up is blocked while a signup is being submitted or once the dialog shows the
        // user as already signed.
        if (cookingContest.submitting || cookingContest.signupDialog.issue.signupStatus == STATUS_SIGNED) {
            return
        }
        vm.goodsActions.openStaminaSupplement()
    }

    fun goCook() {
        if (vm.homeUiState.value.cookingContest.submitting) return
        dismissSignupConfirmDialog()
        vm.specialtyActions.openCookTab()
    }

    fun openSignatureDish() {
        val state = vm.homeUiState.value
        val dialog = state.cookingContest.signupDialog
        // Ignored while submitting, while dialog content is still loading, or while the dialog
        // shows an error.
        if (state.cookingContest.submitting || dialog.loading || dialog.error.isNotBlank()) {
            return
        }
        if (
            dialog.issue.signupStatus == STATUS_SIGNED ||
            !dialog.signatureDish.available
        ) {
            return
        }

        val activeCookResultId = state.globalUiState.currentCookSpecialtyResultId
        // A non-positive id means there is no active cook result, so the user is sent to the cook
        // tab instead.
        if (activeCookResultId <= 0L) {
            goCook()
            return
        }

        dismissSignupConfirmDialog()
        vm.specialtyActions.openActiveCookDialogFromHome(activeCookResultId)
    }

    /**
     * Checks run in order: an already signed user just closes the dialog, busy or broken dialog
     * states are ignored, and a disabled signup shows its reason.
     */
    fun confirmSignup() {
        val state = vm.homeUiState.value
        val cookingContest = state.cookingContest
        val dialog = cookingContest.signupDialog
        if (dialog.issue.signupStatus == STATUS_SIGNED) {
            dismissSignupConfirmDialog()
            return
        }
        if (cookingContest.submitting || dialog.loading || dialog.error.isNotBlank()) {
            return
        }
        if (!dialog.issue.signupEnabled) {
            AppEventBus.showSnack(dialog.issue.disabledReason)
            return
        }

        submitJob?.cancel()
        // Setting submitting first makes the guards above reject repeated taps until the request
        // ends.
        vm.updateCookingContest { it.copy(submitting = true) }
        submitJob = vmScope.launch {
            // The payload is read inside the coroutine, after submitting was set, so it reflects
            // the latest contest state.
            val payload = vm.homeUiState.value.cookingContest
            when (val result = repository.signup(payload)) {
                is ApiResult.Ok -> {
                    // Success replaces the page data, closes the dialog, clears submitting and
                    // merges the returned assets, all in one state update.
                    applyPageResult(
                        result = result.data.data,
                        closeSignupDialog = true,
                        assets = result.data.assets,
                    )
                    AppEventBus.showSnack("报名成功")
                }

                is ApiResult.Err -> {
                    vm.updateCookingContest { it.copy(submitting = false) }
                    AppEventBus.showSnack(result.toast ?: result.message)
                    // After a failure the dialog content is fetched again, but only while the
                    // dialog is still visible.
                    retrySignupDialog()
                }
            }
        }
    }

    fun openChampionProfile(restId: Long, restName: String) {
        // Only positive ids open the neighbor screen; anything else shows a snack that includes
        // the given name.
        if (restId > 0L) {
            navigateTo(Screen.NeighborDetail(restId))
            return
        }
        AppEventBus.showSnack("暂时无法打开${restName}的资料")
    }

    fun claimRoundReward(rewardId: Long) {
        vm.cookingContestGiftPackActions.claimRoundReward(rewardId)
    }

    fun openRewardDialog(rewardId: Long) {
        val reward = vm.homeUiState.value.cookingContest.myPerformance.reward
        // The reward must match the one currently shown in myPerformance and be claimable;
        // otherwise the call does nothing.
        if (rewardId <= 0L || reward.rewardId != rewardId || !reward.claimEnabled) {
            return
        }
        vm.cookingContestGiftPackActions.openReward(this, rewardId)
    }

    /**
     * silent only suppresses the error snack. A failed load reschedules from the refresh time
     * already in state, so a time that has passed retries every 30 seconds.
     */
    private fun loadPage(silent: Boolean) {
        loadJob?.cancel()
        loadJob = vmScope.launch {
            when (val result = repository.getPage(vm.homeUiState.value.cookingContest)) {
                is ApiResult.Ok -> {
                    ensureActive()
                    applyPageResult(result.data)
                }

                is ApiResult.Err -> {
                    ensureActive()
                    if (!silent) AppEventBus.showSnack(result.toast ?: result.message)
                    scheduleResultRefresh(vm.homeUiState.value.cookingContest.issue.nextRefreshTime)
                }
            }
        }
    }

    private fun applyPageResult(
        result: CookingContestUiState,
        closeSignupDialog: Boolean = false,
        assets: GlobalAssetSnapshot? = null,
    ) {
        // Cancels a pending dialog fetch so that it cannot write dialog content or stamina after
        // the dialog is closed.
        if (closeSignupDialog) signupDialogJob?.cancel()
        vm.updateHome { home ->
            val assetGlobal = assets?.let { home.globalUiState.withAssets(it) } ?: home.globalUiState
            // Server data replaces the contest state, while the local dialog state, the submitting
            // flag and recordsExpanded are carried over from the current state.
            home.copy(
                globalUiState = assetGlobal,
                cookingContest = result.copy(
                    signupDialog = if (closeSignupDialog) {
                        home.cookingContest.signupDialog.copy(visible = false, loading = false)
                    } else {
                        home.cookingContest.signupDialog
                    },
                    submitting = if (closeSignupDialog) false else home.cookingContest.submitting,
                    rulesDialog = home.cookingContest.rulesDialog,
                    recordsExpanded = home.cookingContest.recordsExpanded,
                ),
            )
        }
        scheduleResultRefresh(result.issue.nextRefreshTime)
    }

    /**
     * Example: a nextRefreshTime ten minutes ahead, read as local time in the Asia/Shanghai zone,
     * gives 600000 ms, and the coroutine waits 601000 ms.
     */
    private fun scheduleResultRefresh(nextRefreshTime: String) {
        resultRefreshJob?.cancel()
        resultRefreshJob = null
        // A blank time leaves no timer, and any earlier timer was cancelled just above.
        if (nextRefreshTime.isBlank()) return

        // The space is replaced with T to match the ISO form that parse expects. A parse failure
        // returns null and no refresh is scheduled.
        val delayMs = runCatching {
            val target = LocalDateTime.parse(nextRefreshTime.replace(' ', 'T'))
                .toInstant(TimeZone.of("Asia/Shanghai"))
            (target - Clock.System.now()).inWholeMilliseconds
        }.getOrNull() ?: return

        resultRefreshJob = vmScope.launch {
            // A refresh time already passed polls again after 30 seconds; otherwise wait one second past it.
            val nextDelayMs = if (delayMs <= 0L) 30_000L else delayMs + 1_000L
            delay(nextDelayMs)
            // Stops when another page has taken over as current since the timer started.
            if (vm.currentPageActions !== this@CookingContestActions) return@launch
            val state = vm.homeUiState.value
            val dialogs = state.dialogs
            val cookingContest = state.cookingContest
            // While the user is busy in a dialog or submitting, the same time is rescheduled.
            // Because that time has now passed, the page rechecks every 30 seconds until it is
            // free.
            if (
                cookingContest.submitting ||
                cookingContest.signupDialog.visible ||
                cookingContest.rulesDialog.visible ||
                dialogs.contestGiftPackDialogTarget != null
            ) {
                scheduleResultRefresh(nextRefreshTime)
            } else {
                loadPage(silent = true)
            }
        }
    }

    private fun applySignupDialogResult(
        result: ContestChefBattleSignupDialogMapped,
        updateDialog: Boolean,
    ) {
        vm.updateHome { home ->
            val assetGlobal = home.globalUiState.copy(
                stamina = result.currentEnergy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
            )
            home.copy(
                globalUiState = assetGlobal,
                cookingContest = home.cookingContest.copy(
                    signupDialog = if (updateDialog) {
                        // The visible flag is kept from the current state, so a dialog closed
                        // during the fetch stays closed.
                        result.state.copy(visible = home.cookingContest.signupDialog.visible)
                    } else {
                        home.cookingContest.signupDialog
                    },
                ),
            )
        }
    }

    /**
     * Signup status values are compared as exact strings from the issue data.
     */
    private companion object {
        const val STATUS_SIGNED = "SIGNED"
        const val STATUS_NOT_SIGNED = "NOT_SIGNED"
    }

}
