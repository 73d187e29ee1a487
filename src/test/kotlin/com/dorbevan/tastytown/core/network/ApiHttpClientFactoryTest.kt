/*
 * Checks the HTTP client built by ApiHttpClientFactory against scripted LocalServer replies. Each
 * test logs in with fixed tokens and drains the auth events first, so later assertions count only
 * events caused by that test. The tests cover refresh and retry on an expired token, one login
 * prompt for an invalid token, a session-replaced interception that carries its revision, and the
 * mapping of other statuses to ApiException kinds.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.network.factory.ApiHttpClientFactory
import com.dorbevan.tastytown.data.network.model.Tokens
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** Auth events emitted so far (the channel is drained). */
fun drainAuthEvents(): List<AppEventBus.AuthEvent> = runBlocking {
    val seen = mutableListOf<AppEventBus.AuthEvent>()
    // collect never ends on its own, so the 300 ms timeout bounds it and the list holds whatever
    // arrived in that window.
    withTimeoutOrNull(300) { AppEventBus.authEvents.collect { seen += it } }
    seen
}

class ApiHttpClientFactoryTest {
    /**
     * Declared before client so LocalServer's init sets the base URL before create() reads it.
     */
    private val server = LocalServer
    private val client = ApiHttpClientFactory.create()
    private val challenge = "WWW-Authenticate"

    private fun login() = runBlocking {
        TokenManager.onLogin(Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1"))
        // Drains the login's own events so later counts start from zero.
        drainAuthEvents()
    }

    private fun failure(reply: Reply): Throwable = runBlocking {
        LocalServer.reply = { reply }
        // Each call hits the same path, so only the scripted reply decides the outcome.
        assertFailsWith<Throwable> { client.get("/api/v1/home/page") }
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestRetried() = runBlocking {
        login()
        LocalServer.seen.clear()
        // The request with a1 gets a 401 expired challenge, the refresh with r1 returns a2, and
        // the retry with a2 gets 200.
        LocalServer.reply = {
            when {
                it.path == "/api/v1/auth/refresh" ->
                    Reply(200, envelope("0", data = """{"accessToken":"a2","refreshToken":"r2","psid":"p2"}"""))
                it.authorization == "Bearer a1" -> Reply(401, "", mapOf(challenge to "Bearer error=\"expired_token\""))
                else -> Reply(200, envelope("0"))
            }
        }
        assertEquals(HttpStatusCode.OK, client.get("/api/v1/home/page").status)
        assertTrue(LocalServer.seen.single { it.path == "/api/v1/auth/refresh" }.body.contains("r1"))
        assertEquals("Bearer a2", LocalServer.seen.last().authorization)
        assertEquals("a2", TokenManager.currentAccess())
    }

    @Test
    fun invalidTokenSendsToLoginOnce() {
        login()
        val reply = Reply(401, envelope("1"), mapOf(challenge to "Bearer error=\"invalid_token\""))
        // Both calls fail, yet only one NavigateToLogin event may be emitted.
        assertIs<ApiException.UnauthorizedInvalidToken>(failure(reply))
        assertIs<ApiException.UnauthorizedInvalidToken>(failure(reply))
        assertEquals(1, drainAuthEvents().count { it is AppEventBus.Event.NavigateToLogin })
    }

    @Test
    fun replacedSessionInterceptsTheFlowWithItsRevision() {
        login()
        // The revision for a1 is read while a1 is still current, so the emitted event can be
        // compared against it.
        val revision = TokenManager.revisionForAccess("a1")
        assertIs<FlowInterceptException>(failure(Reply(401, envelope("200006"))))
        assertEquals(listOf<AppEventBus.AuthEvent>(AppEventBus.Event.SessionReplaced(revision!!)), drainAuthEvents())
    }

    @Test
    fun otherStatusesMapToTheirKinds() {
        login()
        // A 401 without a challenge header maps to plain Unauthorized, unlike the invalid_token
        // case above.
        assertIs<ApiException.Unauthorized>(failure(Reply(401, envelope("1"))))
        assertIs<ApiException.NotFound>(failure(Reply(404)))
        assertIs<ApiException.Conflict>(failure(Reply(409)))
        assertIs<ApiException.TooManyRequests>(failure(Reply(429)))
        // An unlisted 4xx falls through to Client, and the status is kept.
        assertEquals(418, assertIs<ApiException.Client>(failure(Reply(418))).status.value)
    }
}
