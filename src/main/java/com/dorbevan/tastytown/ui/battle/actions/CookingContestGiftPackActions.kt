/*
 * Runs the contest gift-pack dialog and the contest reward claims on the home screen. It writes
 * results into the HomeViewModel's dialog and home state and reports outcomes as AppEventBus
 * snacks. openPrize and openReward both go through openDialog, which clears any earlier dialog,
 * records the caller as owner, seeds the dialog with a target and then loads the detail in a
 * coroutine. claim works only on a dialog opened by reward id, and it writes the claimed reward
 * into the current performance, the open dialog and the history list in one update.
 * claimRoundReward claims a round reward found in that same state without opening a dialog.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.state.ContestGiftPackDialogTarget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Each job field allows only one run of its own operation at a time, and owner records which
 * feature opened the dialog now shown.
 */
internal class CookingContestGiftPackActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: ContestChefBattleRepository,
) : FeatureActions {
    /**
     * Detail load for the current dialog, cancelled by close.
     */
    private var loadJob: Job? = null
    /**
     * Reward claim started from the dialog; close leaves it running, so the result can still land
     * after the dialog is gone.
     */
    private var submitJob: Job? = null
    private var roundRewardJob: Job? = null
    /**
     * Caller of the last openDialog, compared by identity in closeFor.
     */
    private var owner: FeatureActions? = null

    fun openPrize(owner: FeatureActions, issueId: Long, tierCode: String) {
        // Invalid ids or blank tiers open nothing.
        if (issueId <= 0L || tierCode.isBlank()) return
        // The request key becomes the placeholder dialog code, e.g. issueId 42 and tier "A" give
        // "contest:prize:42:A"; a prize target has no rewardId, so claim ignores it.
        openDialog(
            owner = owner,
            target = ContestGiftPackDialogTarget(requestKey = "contest:prize:$issueId:$tierCode"),
            load = { repository.getPrizeDetail(issueId = issueId, tierCode = tierCode) },
        )
    }

    fun openReward(owner: FeatureActions, rewardId: Long) {
        if (rewardId <= 0L) return
        // Only reward dialogs carry rewardId, which claim needs.
        openDialog(
            owner = owner,
            target = ContestGiftPackDialogTarget(
                requestKey = "contest:reward:$rewardId",
                rewardId = rewardId,
            ),
            load = { repository.getRewardDetail(rewardId) },
        )
    }

    private fun openDialog(
        owner: FeatureActions,
        target: ContestGiftPackDialogTarget,
        load: suspend () -> ApiResult<GiftPackDetail>,
    ) {
        // While a claim is in flight a new dialog is refused, so the claim result still finds its
        // own target in the state.
        if (submitJob?.isActive == true) return
        close()
        // The association feature's gift-pack dialog is closed before these gift-pack fields are
        // rewritten.
        vm.associationActions.closeGiftPackDialog()
        this.owner = owner
        // A null detail with a set target is the loading state; the code holds the request key
        // until a successful load replaces it with giftCode.
        vm.updateDialogs {
            it.copy(
                giftPackDialogCode = target.requestKey,
                giftPackDialogDetail = null,
                giftPackDialogClaiming = false,
                contestGiftPackDialogTarget = target,
            )
        }
        loadJob = scope.launch {
            val result = load()
            // Stops here if close cancelled this job while the load was suspended.
            ensureActive()
            // Ignore responses for a dialog target that is no longer shown.
            if (vm.homeUiState.value.dialogs.contestGiftPackDialogTarget != target) return@launch
            when (result) {
                is ApiResult.Ok -> vm.updateDialogs {
                    it.copy(
                        giftPackDialogCode = result.data.giftCode,
                        giftPackDialogDetail = result.data,
                    )
                }
                is ApiResult.Err -> {
                    // A failed load closes the dialog and shows the toast text, falling back to
                    // the error message.
                    close()
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun claim() {
        val snapshot = vm.homeUiState.value.dialogs
        // Claiming needs an open contest dialog with a rewardId and a Claimable button.
        val target = snapshot.contestGiftPackDialogTarget ?: return
        val rewardId = target.rewardId ?: return
        if (snapshot.giftPackDialogDetail?.buttonState != GiftPackButtonState.Claimable) return
        if (snapshot.giftPackDialogClaiming || submitJob?.isActive == true) return
        // The claiming flag is set before launching, so a second tap fails the check above even
        // before submitJob is assigned.
        vm.updateDialogs { it.copy(giftPackDialogClaiming = true) }
        submitJob = scope.launch {
            val result = repository.claimReward(rewardId)
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val reward = result.data
                    // One updateHome call keeps performance, dialog and history consistent in a
                    // single state change.
                    vm.updateHome { current ->
                        val myPerformance = current.cookingContest.myPerformance
                        // The current performance is replaced only when it holds this same
                        // rewardId.
                        val updatedPerformance = if (myPerformance.reward.rewardId == rewardId) {
                            myPerformance.copy(reward = reward)
                        } else {
                            myPerformance
                        }
                        current.copy(
                            cookingContest = current.cookingContest.copy(myPerformance = updatedPerformance),
                            dialogs = current.dialogs.run {
                                // If another dialog replaced this one during the request, the
                                // newer dialog's state is left as it is.
                                if (contestGiftPackDialogTarget != target) {
                                    this
                                } else {
                                    copy(
                                        giftPackDialogClaiming = false,
                                        giftPackDialogDetail = giftPackDialogDetail?.copy(
                                            buttonState = if (reward.rewardStatus == "CLAIMED") {
                                                GiftPackButtonState.Claimed
                                            } else {
                                                GiftPackButtonState.KnowIt
                                            },
                                            statusMessage = reward.hintText,
                                        ),
                                    )
                                }
                            },
                            cookingContestHistory = current.cookingContestHistory.copy(
                                items = current.cookingContestHistory.items.map { issue ->
                                    if (issue.myResult.reward.rewardId == rewardId) {
                                        issue.copy(
                                            myResult = issue.myResult.copy(reward = reward),
                                        )
                                    } else {
                                        issue
                                    }
                                },
                            ),
                        )
                    }
                    AppEventBus.showSnack("领取成功")
                    // The contest actions refresh after a successful claim.
                    vm.cookingContestActions.refreshAfterRewardClaim()
                }
                is ApiResult.Err -> {
                    // Only the matching dialog is unlocked, so the user can retry after a failure.
                    vm.updateDialogs {
                        if (it.contestGiftPackDialogTarget == target) {
                            it.copy(giftPackDialogClaiming = false)
                        } else {
                            it
                        }
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun claimRoundReward(rewardId: Long) {
        // Non-positive ids and a claim already running are ignored.
        if (rewardId <= 0L || roundRewardJob?.isActive == true) return
        val current = vm.homeUiState.value
        // The reward is looked up first in the current performance and then in the first history
        // issue with that round reward id; an id found in neither place stops the claim.
        val latestReward = current.cookingContest.myPerformance.roundReward.takeIf {
            it.rewardId == rewardId
        } ?: current.cookingContestHistory.items.firstNotNullOfOrNull { issue ->
            issue.myResult.roundReward.takeIf { it.rewardId == rewardId }
        } ?: return
        // Only a reward with status "PENDING_GOODS" and claimEnabled set may be claimed.
        if (latestReward.status != "PENDING_GOODS" || !latestReward.claimEnabled) return
        roundRewardJob = scope.launch {
            val result = repository.claimRoundReward(rewardId)
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val reward = result.data
                    // As with claim, the current performance and every matching history issue take
                    // the returned reward.
                    vm.updateHome { home ->
                        val myPerformance = home.cookingContest.myPerformance
                        home.copy(
                            cookingContest = home.cookingContest.copy(
                                myPerformance = if (myPerformance.roundReward.rewardId == rewardId) {
                                    myPerformance.copy(roundReward = reward)
                                } else {
                                    myPerformance
                                },
                            ),
                            cookingContestHistory = home.cookingContestHistory.copy(
                                items = home.cookingContestHistory.items.map { issue ->
                                    if (issue.myResult.roundReward.rewardId == rewardId) {
                                        issue.copy(
                                            myResult = issue.myResult.copy(roundReward = reward),
                                        )
                                    } else {
                                        issue
                                    }
                                },
                            ),
                        )
                    }
                    // If the returned reward can still be claimed, its hint text is shown;
                    // otherwise a fixed completion message appears.
                    AppEventBus.showSnack(
                        if (reward.claimEnabled) reward.hintText else "道具奖励已全部入仓",
                    )
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun close() {
        // Only the load is cancelled; claim jobs keep running and check the target before writing
        // dialog fields.
        loadJob?.cancel()
        loadJob = null
        owner = null
        vm.updateDialogs {
            // Returns the state unchanged when no contest dialog is shown, so other dialogs are
            // left alone.
            if (it.contestGiftPackDialogTarget == null) {
                it
            } else {
                it.copy(
                    giftPackDialogDetail = null,
                    giftPackDialogClaiming = false,
                    giftPackDialogCode = null,
                    contestGiftPackDialogTarget = null,
                )
            }
        }
    }

    fun closeFor(owner: FeatureActions) {
        // Identity comparison, so a feature can close the dialog only if it opened it.
        if (this.owner === owner) close()
    }

    /**
     * On session clear, the dialog is closed and both claim jobs are cancelled, so no late result
     * writes into the new session's state.
     */
    override fun onSessionCleared() {
        close()
        submitJob?.cancel()
        submitJob = null
        roundRewardJob?.cancel()
        roundRewardJob = null
    }

    /**
     * Navigation is passed to the view model.
     */
    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
}
