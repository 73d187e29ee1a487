/*
 * Checks where routeLaunch sends the app for each kind of stored session. launch scripts the
 * refresh and profile replies and clears TokenManager. It stores the given tokens, then drops the
 * runtime session so that only the stored session is left. It runs routeLaunch with an already
 * completed deferred and waits for homeEntryJob before reading the current screen.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The launch routing from each kind of stored session, past the splash. */
class LaunchRoutingTest {
    private fun launch(stored: Tokens?, tutorialStatus: String = "COMPLETED"): Screen {
        // Refresh answers with new tokens and a tutorial in the given status, and profile answers
        // with the classic layout. Any other path gets 404.
        LocalServer.reply = { seen ->
            when (seen.path) {
                "/api/v1/auth/refresh" -> Reply(200, envelope("0", data = """{"accessToken":"a2","refreshToken":"r2","psid":"p2",
                    "tutorial":{"tutorialCode":"RESTAURANT_OPENING","tutorialVersion":1,"status":"$tutorialStatus","currentStepCode":"ADD_OIL",
                    "stepEnteredAt":"","workRewardHint":"","recipeTarget":{"recipeId":1,"recipeCode":"","recipeName":""},
                    "naming":{"userName":"","restaurantName":"","suggestedUserNames":[],"userNameMinLength":1,"userNameMaxLength":8,
                    "restaurantNameMinLength":1,"restaurantNameMaxLength":8}}}"""))
                "/api/v1/rest/profile" -> Reply(200, envelope("0", data = """{"homeLayout":"CLASSIC"}"""))
                else -> Reply(404)
            }
        }
        val vm = HomeViewModel()
        runBlocking {
            TokenManager.clearAll()
            if (stored != null) {
                TokenManager.onLogin(stored)
                TokenManager.clearRuntimeSession()
            }
            // The deferred is already complete, so routing has nothing to wait for before it
            // starts.
            vm.routeLaunch(CompletableDeferred(Unit))
            // If homeEntryJob is null, the safe call skips the join.
            vm.homeEntryJob?.join()
        }
        return vm.currentScreen
    }

    @Test
    fun anAccountEntersHomeOrResumesItsTutorial() {
        val account = Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1")
        assertEquals(Screen.Home, launch(account))
        // A completed tutorial leads to Home, and one still in progress leads to Onboarding.
        assertEquals(Screen.Onboarding, launch(account, tutorialStatus = "IN_PROGRESS"))
    }

    @Test
    fun aGuestResumesAtLoginAndNoSessionShowsLogin() {
        // A guest session resumes at Login with the GuestResume reason. With no stored tokens, the
        // result is Login with its default reason.
        assertEquals(Screen.Login(LoginEntryReason.GuestResume), launch(Tokens(accessToken = "g1", refreshToken = "gr", psid = "p", guestSession = true)))
        assertEquals(Screen.Login(), launch(null))
    }
}
