/*
 * Checks how TokenManager restores a stored account session at launch, with LocalServer answering
 * the refresh call. Each test logs in, drops the runtime session and scripts one refresh reply. A
 * 200 reply installs the new tokens, a 401 clears the session, and a 503 throws but keeps the
 * account pending recovery.
 */
package com.dorbevan.tastytown.core.auth

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.data.network.model.Tokens
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class TokenManagerTest {
    /**
     * Touching the object runs LocalServer's init, which sets the base URL and home folder before
     * TokenManager is used.
     */
    private val server = LocalServer

    /** A stored account session whose runtime part is gone, as at the next launch. */
    private fun storedSession(refreshReply: Reply) = runBlocking {
        TokenManager.onLogin(Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1"))
        TokenManager.clearRuntimeSession()
        // Cleared so the single() checks below see only the refresh request.
        LocalServer.seen.clear()
        LocalServer.reply = { refreshReply }
    }

    @Test
    fun launchRestoresTheStoredSessionThroughRefresh() = runBlocking {
        storedSession(Reply(200, envelope("0", data = """{"accessToken":"a2","refreshToken":"r2","psid":"p2"}""")))
        assertEquals(TokenManager.StoredSessionKind.Account, TokenManager.restoreStoredSessionForLaunch())
        assertEquals("a2", TokenManager.currentAccess())
        assertEquals("/api/v1/auth/refresh", LocalServer.seen.single().path)
        // The refresh must send the old refresh token r1.
        assertTrue(LocalServer.seen.single().body.contains("\"r1\""))
    }

    @Test
    fun rejectedRefreshDropsTheStoredSession() = runBlocking {
        storedSession(Reply(401, envelope("1")))
        assertEquals(TokenManager.StoredSessionKind.None, TokenManager.restoreStoredSessionForLaunch())
        assertEquals(TokenManager.StoredSessionKind.None, TokenManager.currentSessionKind())
    }

    @Test
    fun unreachableServerKeepsTheSessionForRecovery() = runBlocking {
        storedSession(Reply(503))
        assertFailsWith<ApiException.RefreshUnavailable> { TokenManager.restoreStoredSessionForLaunch() }
        assertTrue(TokenManager.isStoredSessionRecoveryPending())
        assertEquals(TokenManager.StoredSessionKind.Account, TokenManager.currentSessionKind())
    }
}
