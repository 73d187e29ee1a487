/*
 * Drives CookingContestActions through visit, which runs steps in order on one scope, waits for
 * each step's launched requests, then leaves the page. script answers any path ending in a listed
 * suffix with that JSON as a success envelope and others with 404, so a test names only the
 * endpoints its steps use. The tests cover entering, signing up through the confirm dialog, and
 * claiming a round reward.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The cooking contest page's jobs through its actions and repository against the local server. */
class CookingContestActionsTest {
    /** Runs each step on the page's actions and waits for the requests it started, then leaves the page. */
    private fun visit(vararg steps: (CookingContestActions) -> Unit): HomeViewModel = runBlocking {
        val vm = HomeViewModel()
        // The extra Job makes the page's coroutines children of their own, separate from
        // runBlocking's work, so the join loop and the final cancel touch only them.
        val scope = CoroutineScope(coroutineContext + Job())
        val actions = CookingContestActions(vm, scope, ContestChefBattleRepository())
        steps.forEach { step ->
            step(actions)
            // Only the scope's current children are joined; work a step starts on another scope is
            // not waited for, which is why the reward-claim test polls.
            scope.coroutineContext.job.children.toList().forEach { it.join() }
        }
        actions.onLeave()
        scope.cancel()
        vm
    }

    private fun script(vararg answers: Pair<String, String>) {
        // The first listed suffix that the path ends with wins, so order matters only when two
        // suffixes could match the same path.
        LocalServer.reply = { seen ->
            answers.firstOrNull { seen.path.endsWith(it.first) }?.let { Reply(200, envelope("0", data = it.second)) } ?: Reply(404)
        }
    }

    @Test
    fun enteringLoadsThePageFromTheStandIn() {
        LocalServer.standInGuest()
        val contest = visit({ it.onEnter() }).homeUiState.value.cookingContest
        assertTrue(contest.issue.issueName.isNotBlank())
        assertTrue(contest.myPerformance.reward.rewardText.isNotBlank())
    }

    @Test
    fun signingUpAppliesTheSignedPageAndClosesTheDialog() {
        script(
            "/contest/page" to """{"issue":{"issueName":"第3届","signupStatus":"NOT_SIGNED","signupEnabled":true}}""",
            "/contest/signup-dialog" to """{"issue":{"signupStatus":"NOT_SIGNED","signupEnabled":true},"energy":{"enough":true,"currentAmount":30,"signupCost":10}}""",
            "/contest/signup" to """{"issue":{"issueName":"第3届","signupStatus":"SIGNED"}}""",
        )
        val home = visit({ it.onEnter() }, { it.openSignupConfirmDialog() }, { it.confirmSignup() }).homeUiState.value
        assertEquals("SIGNED", home.cookingContest.issue.signupStatus)
        assertFalse(home.cookingContest.signupDialog.visible)
        assertFalse(home.cookingContest.submitting)
        // 30 is the dialog's energy.currentAmount, the only 30 in the script, so the dialog's
        // energy figure reaches the global stamina.
        assertEquals(30, home.globalUiState.stamina)
    }

    @Test
    fun claimingARoundRewardReplacesItWithTheServersAnswer() {
        script(
            "/contest/page" to """{"myPerformance":{"roundReward":{"rewardId":9,"status":"PENDING_GOODS","summaryText":"本轮奖励","claimEnabled":true}}}""",
            "/round-reward/claim" to """{"rewardId":9,"status":"CLAIMED","summaryText":"本轮奖励","claimEnabled":false}""",
        )
        val vm = visit({ it.onEnter() }, { it.claimRoundReward(9L) })
        // The claim runs on the gift pack actions' own scope.
        runBlocking {
            withTimeout(10_000) {
                while (vm.homeUiState.value.cookingContest.myPerformance.roundReward.status != "CLAIMED") delay(20)
            }
        }
        assertFalse(vm.homeUiState.value.cookingContest.myPerformance.roundReward.claimEnabled)
    }
}
