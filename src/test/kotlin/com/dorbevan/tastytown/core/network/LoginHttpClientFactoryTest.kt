/*
 * Drives the client from LoginHttpClientFactory.create against LocalServer with scripted replies,
 * and checks which ApiException subtype, or plain status, each HTTP status and envelope business
 * code turns into. The status cases go through call, which fixes the server's reply and hands back
 * whatever the request produced, so one assertIs covers both outcomes.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.ClientVersionUnavailable
import com.dorbevan.tastytown.core.network.factory.LoginHttpClientFactory
import com.dorbevan.tastytown.ui.home.HomeViewModel
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class LoginHttpClientFactoryTest {
    private val server = LocalServer
    private val client = LoginHttpClientFactory.create()

    /**
     * Returns Any because the result is either the HttpStatusCode of a response the client let
     * through or the Exception it threw. The reply replaces LocalServer.reply for later requests
     * too, so each call sets what the server answers next.
     */
    private fun call(path: String, reply: Reply): Any = runBlocking {
        LocalServer.reply = { reply }
        try {
            client.post(path).status
        } catch (e: Exception) {
            e
        }
    }

    @Test
    fun refreshRejectionsMapToSessionOutcomes() {
        val refresh = "/api/v1/auth/refresh"
        assertIs<ApiException.AccountUnavailable>(call(refresh, Reply(401, envelope("200007"))))
        assertIs<ApiException.SessionReplaced>(call(refresh, Reply(401, envelope("200006"))))
        // An empty body carrying only the session_replaced bearer challenge also maps to
        // SessionReplaced, so the header alone decides it without an envelope code.
        assertIs<ApiException.SessionReplaced>(
            call(refresh, Reply(401, "", mapOf("WWW-Authenticate" to "Bearer error=\"session_replaced\""))),
        )
        // A refresh 401 whose code matches neither account code falls back to Unauthorized.
        assertIs<ApiException.Unauthorized>(call(refresh, Reply(401, envelope("1"))))
        // Outside the refresh path a 401 comes back to the caller as a plain response.
        assertEquals(HttpStatusCode.Unauthorized, call("/api/v1/auth/login", Reply(401, envelope("1"))))
    }

    @Test
    fun forbiddenIsSplitByBusinessCode() {
        val path = "/api/v1/auth/login"
        // No app an earlier test left bound is blocked by the refusal (it would refuse the calls after it).
        HomeViewModel().clientVersionActions.dispose()
        assertIs<ClientVersionUnavailable>(call(path, Reply(403, envelope("200013"))))
        val restricted = assertIs<ApiException.IpRestricted>(call(path, Reply(403, envelope("200005"))))
        assertEquals("当前网络访问异常，请稍后再试。", restricted.msg)
        assertEquals("禁止", assertIs<ApiException.Forbidden>(call(path, Reply(403, envelope("9", "禁止")))).msg)
    }

    @Test
    fun badRequestAndServerErrorsCarryTheEnvelopeToast() {
        val path = "/api/v1/auth/register"
        assertEquals("邮箱格式不对", assertIs<ApiException.BadRequest>(call(path, Reply(400, envelope("1", "邮箱格式不对")))).msg)
        // A body that is not JSON still gives Server, with the 503 kept and msg null because there
        // is no envelope to take a toast from.
        val server = assertIs<ApiException.Server>(call(path, Reply(503, "not json")))
        assertEquals(503, server.status.value)
        assertEquals(null, server.msg)
    }

    @Test
    fun unreachableServerIsANetworkError() {
        // Port 1 on loopback has nothing listening, so the connect fails; the client must surface
        // that as ApiException.Network of Kind.Unknown.
        val e = runBlocking { assertFailsWith<ApiException.Network> { client.post("http://127.0.0.1:1/api/v1/auth/login") } }
        assertEquals(ApiException.Network.Kind.Unknown, e.kind)
    }
}
