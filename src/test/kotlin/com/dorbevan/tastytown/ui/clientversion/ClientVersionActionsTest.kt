/*
 * Checks that an UNAVAILABLE client-version answer blocks the client in the home state and carries
 * the server's notice. The block happens both when home entry asks directly and when another call
 * is refused with code 200013. Each test sets LocalServer.reply and builds a HomeViewModel. It
 * then waits up to ten seconds on homeUiState for the blocked state. Finally it disposes
 * clientVersionActions, so a failed assertion still releases them.
 */
package com.dorbevan.tastytown.ui.clientversion

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.EnergyLotteryRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

class ClientVersionActionsTest {
    private val server = LocalServer
    private val unavailable = envelope("0", data = """{"status":"UNAVAILABLE","notice":{"code":"CLIENT_VERSION_UNAVAILABLE","reason":"BELOW_MINIMUM",""" +
        """"currentVersion":"1.0.0","currentBuild":4,"minSupportedBuild":5,"title":"请更新",""" +
        """"message":"当前版本已停用","updateMethod":"NONE"}}""")

    @Test
    fun anUnavailableAnswerBlocksTheClientWithItsNotice() = runBlocking {
        server.reply = { Reply(200, unavailable) }
        val vm = HomeViewModel()
        val actions = vm.clientVersionActions
        try {
            actions.onHomeEnter()
            val state = withTimeout(10_000) { vm.homeUiState.first { it.clientVersion.blocked } }
            assertEquals("请更新", state.clientVersion.notice?.title)
        } finally {
            actions.dispose()
        }
    }

    @Test
    fun aCallRefusedFor200013BlocksTheAppThatHomeViewModelBound() = runBlocking {
        // Only the version-check path gets the unavailable body; every other path gets a 403
        // carrying code 200013, which the lottery call below receives.
        server.reply = { if (it.path.endsWith("/client-version/check")) Reply(200, unavailable) else Reply(403, envelope("200013")) }
        val vm = HomeViewModel()
        try {
            // The lottery call's own failure is swallowed by runCatching; what matters is that the
            // refusal reaches the view model built just before.
            runCatching { EnergyLotteryRepository().getLottery("GEM_SHOP_DAILY_DRAW") }
            val state = withTimeout(10_000) { vm.homeUiState.first { it.clientVersion.blocked && it.clientVersion.notice != null } }
            assertEquals("请更新", state.clientVersion.notice?.title)
        } finally {
            vm.clientVersionActions.dispose()
        }
    }
}
