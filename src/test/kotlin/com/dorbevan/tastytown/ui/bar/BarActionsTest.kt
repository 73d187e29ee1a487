/*
 * Checks BarActions against a script that serves one bar page with a visible and a hidden game and
 * answers other paths with an empty success envelope. The first load fills the game list. After
 * the script switches to a failing envelope, a reload sets an error, but the earlier games stay on
 * screen and loading ends.
 */
package com.dorbevan.tastytown.ui.bar

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.actions.BarActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

/** The bar: its page lists the visible games, and a failed reload keeps them on screen. */
class BarActionsTest {
    /**
     * Only guess_fist is visible; play_darts has visible false and must be filtered out of the
     * listed games.
     */
    private val page = envelope("0", data = """{"pageTitle":"小酒馆","signboardTitle":"今日营业",
        "npc":{"name":"文杰","title":"老板","portraitUrl":"","tagline":"","footerText":""},"intro":{"title":"","subtitle":""},
        "games":[{"gameCode":"guess_fist","imageUrl":"","title":"猜拳","subtitle":"","rewardContent":"","entryButtonText":"开始","visible":true,"enabled":true},
                 {"gameCode":"play_darts","imageUrl":"","title":"飞镖","subtitle":"","rewardContent":"","entryButtonText":"开始","visible":false,"enabled":true}]}""")

    @Test
    fun thePageListsTheVisibleGamesAndAFailedReloadKeepsThem() {
        var failing = false
        // failing is read on each request, so flipping it changes the next page reply without
        // reinstalling the script. A failure is still HTTP 200: only the envelope's code and toast
        // differ.
        LocalServer.reply = { seen -> Reply(200, if (seen.path == "/api/v1/bar/page") (if (failing) envelope("500", toast = "稍后再试") else page) else envelope("0")) }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Bar)
        runBlocking {
            val actions = BarActions(vm, this, BarRepository())
            actions.onEnter()
            withTimeout(10_000) { while (!vm.homeUiState.value.bar.initialized) delay(10) }
            assertEquals(listOf("guess_fist"), vm.homeUiState.value.bar.games.map { it.gameCode })
            failing = true
            actions.loadPage()
            // Waiting on error rather than loading makes sure the failed reload has been applied
            // before the games are checked.
            withTimeout(10_000) { while (vm.homeUiState.value.bar.error == null) delay(10) }
            actions.onLeave()
        }
        val bar = vm.homeUiState.value.bar
        assertEquals(listOf("guess_fist"), bar.games.map { it.gameCode })
        assertEquals(false, bar.loading)
    }
}
