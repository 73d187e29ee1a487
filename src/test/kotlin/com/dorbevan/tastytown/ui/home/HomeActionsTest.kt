/*
 * Exercises HomeActions and the view model's goods and VIP dialog actions against LocalServer,
 * using either scripted replies set on LocalServer.reply or the standInGuest session. The home
 * helper builds a view model rooted at Home and runs the test's steps inside runBlocking, with a
 * HomeActions bound to that scope. It hands back the view model, so assertions read the state as
 * it stands after runBlocking returns. Waits poll the state every 10 ms, either through until or
 * through explicit delay loops.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.FacilityDiscardConfirmDialogState
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeActionType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** Home's business: the opening check-in, an installed and a discarded facility, a stamina card used and a growth notice's target. */
class HomeActionsTest {
    /**
     * Three candidate policies, A, B and C, as JSON objects joined by commas so they drop straight
     * into a candidates array. Each policyName is built from its code.
     */
    private val policies = listOf("A", "B", "C").joinToString(",") {
        """{"policyCode":"$it","policyName":"方针$it","policyType":"DAILY","effectText":"","description":"","iconUrl":""}"""
    }

    private fun home(steps: suspend (HomeViewModel, HomeActions) -> Unit): HomeViewModel {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        // The actions are bound to the runBlocking scope, so jobs they launch in it must end
        // before runBlocking returns.
        runBlocking { steps(vm, HomeActions(vm, this)) }
        return vm
    }

    @Test
    fun aConfirmedPolicyIsTheServersCheckInAndClosesTheDialog() {
        // Every request gets the same check-in body, and only the status differs: a POST gets
        // SIGNED and anything else gets UNSIGNED. So a SIGNED state after the confirm can only
        // come from the POST answer.
        LocalServer.reply = { seen ->
            val status = if (seen.method == "POST") "SIGNED" else "UNSIGNED"
            Reply(200, envelope("0", data = """{"businessDate":"2026-12-15","status":"$status","candidates":[$policies],"selectedPolicyCode":"B"}"""))
        }
        val checkIn = home { vm, actions ->
            actions.openOpeningCheckInDialog()
            // Waits out the load before counting candidates, since they arrive in the GET reply.
            while (vm.homeUiState.value.home.openingCheckIn.loading) delay(10)
            assertEquals(3, vm.homeUiState.value.home.openingCheckIn.candidates.size)
            actions.confirmOpeningCheckIn("B")
            while (vm.homeUiState.value.home.openingCheckIn.loading) delay(10)
        }.homeUiState.value.home.openingCheckIn
        assertEquals(OpeningCheckInStatus.SIGNED, checkIn.status)
        // The label is the policyName of B, the selectedPolicyCode in the reply.
        assertEquals("方针B", checkIn.statusLabel)
        assertFalse(checkIn.showSelectionDialog)
        // The confirm must go out as a POST to the opening check-in path.
        assertEquals("/api/v1/rest/opening-check-in", LocalServer.seen.last { it.method == "POST" }.path)
    }

    @Test
    fun aDiscardedFacilityLeavesTheServersSlotsAndNoDialog() {
        // Every request gets a reply that lists only two facility slots, and the second one is
        // flagged vipSlot.
        LocalServer.reply = { Reply(200, envelope("0", data = """{"message":"已丢弃","facilities":[{"slotNo":1},{"slotNo":2,"vipSlot":true}]}""")) }
        val home = home { vm, actions ->
            vm.updateHomeMain { it.copy(facilityDiscardConfirmDialog = FacilityDiscardConfirmDialogState(facilityId = 7, facilityName = "飞镖")) }
            actions.confirmDiscardFacility()
            // The confirmation going away marks the discard as finished.
            while (vm.homeUiState.value.home.facilityDiscardConfirmDialog != null) delay(10)
        }.homeUiState.value.home
        // The two slots from the server come back as five, so the list is padded. Index 1 keeps
        // the vipSlot flag the server sent.
        assertEquals(5, home.facilitySlots.size)
        assertEquals(true, home.facilitySlots[1].vipSlot)
        assertNull(home.facilityDetailDialog)
    }

    @Test
    fun anEmptySlotInstallsThePickedGoodsWhoseFacilityThenOpensItsDetail() {
        LocalServer.standInGuest()
        val home = home { vm, actions ->
            actions.openFacilityDialog(vm.homeUiState.value.home.facilitySlots[2])
            until { vm.homeUiState.value.dialogs.goodsSelectDialog != null }
            vm.goodsActions.useGoodsFromSelect(vm.homeUiState.value.dialogs.goodsSelectDialog!!.items.first())
            until { vm.homeUiState.value.home.facilitySlots[2].installed }
            // Opening the same slot again, now installed, must show the detail of the installed
            // facility.
            actions.openFacilityDialog(vm.homeUiState.value.home.facilitySlots[2])
            until { vm.homeUiState.value.home.facilityDetailDialog != null }
        }.homeUiState.value.home
        assertEquals(home.facilitySlots[2].name, home.facilityDetailDialog?.facilityName)
    }

    @Test
    fun aStaminaCardUsedFromTheStaminaPickerAddsWhatItGivesAndIsSpent() {
        LocalServer.standInGuest()
        val vm = home { vm, _ ->
            vm.goodsActions.openStaminaSupplement()
            until { vm.homeUiState.value.dialogs.goodsSelectDialog != null }
            // The stamina picker must list exactly one card.
            val card = vm.homeUiState.value.dialogs.goodsSelectDialog!!.items.single()
            vm.goodsActions.useGoodsFromSelect(card)
            until { vm.homeUiState.value.dialogs.goodsDialog is GoodsDialogState.UseConfirm }
            assertEquals("体力+50", (vm.homeUiState.value.dialogs.goodsDialog as GoodsDialogState.UseConfirm).preview.effectText)
            vm.goodsActions.confirmUse(card.goodsId, 1)
            // Waits for stamina to reach 150 once the card's 50 has been added.
            until { vm.homeUiState.value.globalUiState.stamina == 150 }
            vm.goodsActions.openStaminaSupplement()
            // Reopening the picker must show the card's count one lower, for the one used.
            until { vm.homeUiState.value.dialogs.goodsSelectDialog?.items?.single()?.count == card.count - 1 }
        }
        // No goods dialog may be left open after the use.
        assertNull(vm.homeUiState.value.dialogs.goodsDialog)
    }

    @Test
    fun aDirectlyUsedCardTappedTwiceIsUsedOnce() {
        LocalServer.standInGuest()
        LocalServer.reply = { seen ->
            LocalServer.standIn(seen).let { if (seen.path.endsWith("/goods-select")) Reply(it.status, it.body.replace("\"directUse\":false", "\"directUse\":true"), it.headers) else it }
        }
        // Counts POSTs to the goods-use path. The difference against the count taken before leaves
        // earlier tests' requests out.
        val uses = { LocalServer.seen.count { it.method == "POST" && it.path.endsWith("/warehouse/goods/use") } }
        val before = uses()
        home { vm, _ ->
            vm.goodsActions.openStaminaSupplement()
            until { vm.homeUiState.value.dialogs.goodsSelectDialog != null }
            val card = vm.homeUiState.value.dialogs.goodsSelectDialog!!.items.single()
            assertTrue(card.directUse)
            vm.goodsActions.useGoodsFromSelect(card)
            // A second tap right after the first. The assertion below allows only one use request
            // for both taps.
            vm.goodsActions.useGoodsFromSelect(card)
            until { vm.homeUiState.value.dialogs.goodsSelectDialog == null }
            // Gives a late second request time to reach LocalServer before the count is taken.
            delay(500)
        }
        assertEquals(1, uses() - before)
    }

    @Test
    fun aVipDialogClosedWhileItsOpenIsRefusedStaysClosed() {
        LocalServer.standInGuest()
        val closed = CountDownLatch(1)
        val answered = AtomicBoolean()
        var dialog = ""
        // Ordinary requests go to standIn, and the body of the VIP dialog reply is saved. The POST
        // to vip/open is held until the dialog has been closed, then answered with an error
        // envelope.
        LocalServer.reply = { seen ->
            if (seen.method != "POST" || !seen.path.endsWith("/vip/open")) LocalServer.standIn(seen).also { if (seen.path.endsWith("/vip/dialog")) dialog = it.body }
            else {
                // Holds the open request for up to 10 seconds, until the test closes the dialog.
                closed.await(10, TimeUnit.SECONDS)
                answered.set(true)
                // The refusal envelope carries code 910002 and the data field taken from the saved
                // dialog reply.
                Reply(200, envelope("910002", toast = "元宝不足", data = Json.parseToJsonElement(dialog).jsonObject["data"].toString()))
            }
        }
        val vm = home { vm, _ ->
            vm.vipDialogActions.openVipDialog()
            until { vm.homeUiState.value.dialogs.vipDialogState != null }
            vm.vipDialogActions.confirmVipOpen(vm.homeUiState.value.dialogs.vipDialogState!!.plans.first().planCode)
            // Closes the dialog while the server is still holding the open request.
            vm.vipDialogActions.closeVipDialog()
            closed.countDown()
            until { answered.get() }
            // Leaves time for the late refusal to be handled before the final check.
            delay(500)
        }
        // A refusal that arrives after the close must not bring the dialog back.
        assertNull(vm.homeUiState.value.dialogs.vipDialogState)
    }

    @Test
    fun growthNoticesOpenTheEarningsRecordOrTheLevelDialog() {
        val vm = home { _, actions ->
            actions.onClickGrowthNoticeAction(HomeGrowthNoticeUi(actionType = HomeGrowthNoticeActionType.OpenEarningsRecord))
            actions.onClickGrowthNoticeAction(HomeGrowthNoticeUi(actionType = HomeGrowthNoticeActionType.OpenLevelDetail))
        }
        assertEquals(Screen.EarningsRecord, vm.currentScreen)
        assertEquals(true, vm.homeUiState.value.home.showLevelDialog)
    }
}
