/*
 * Builds a signup page response by hand and checks toSignupTabUiState. A PAUSED period maps to
 * SignupWindowStatus.Paused, the start time is reformatted into a display date, and the formation
 * comes out as five slots indexed from one.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodDto
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupDto
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupGuidanceDto
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupPageResponse
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import kotlin.test.Test
import kotlin.test.assertEquals

class IngredientBattleMapperTest {
    @Test
    fun signupPageMapsPausedPeriodAndFillsFiveSlots() {
        val guidance = FoodBattleSignupGuidanceDto("NORMAL", "", "", "", "", "", "", "", "", 0, "", "", "", "")
        val period = FoodBattlePeriodDto(
            periodId = 7, periodNo = 3, periodName = "", signupStartTime = "2026-1-5T10:00:00",
            signupEndTime = "", status = "PAUSED", signupOpen = true, statusText = "", resultPublishTimeText = "",
            countdownTargetTime = "", countdownPrefix = "", nextRefreshTime = "", signupEnded = false,
        )
        val page = FoodBattleSignupPageResponse(
            scheduleNotice = "", signupGuidance = guidance, currentPeriod = period, nextPeriodNo = 4,
            signup = FoodBattleSignupDto(signedUp = false, signupStatus = "", signupNotice = "", myEnergy = 10),
        )

        val state = page.toSignupTabUiState(IngredientBattleUiState())

        // The DTO has signupOpen true, so Paused here shows that the status field decides over the
        // open flag.
        assertEquals(SignupWindowStatus.Paused, state.signupWindowStatus)
        // The input has an unpadded month and day; the expected text pads both to two digits and
        // joins year, month and day with dots instead of dashes, dropping the time.
        assertEquals("2026.01.05", state.signupCandidate.signupDateText)
        assertEquals(listOf(1, 2, 3, 4, 5), state.signupCandidate.formation.map { it.index })
    }
}
