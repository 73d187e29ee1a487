/*
 * Checks how envelope codes and meta in successful HTTP replies are dispatched. A weather-changed
 * code throws with the toast as its message, email-requirement codes emit an event, and weather
 * meta emits a toolbar update only once for each weatherVersion. The helper collects typed events
 * from AppEventBus while one getEnvelope call runs.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.data.network.model.Tokens
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class BizCodeDispatchTest {
    private val server = LocalServer

    /** Events of type [E] emitted while a getEnvelope is answered with [body]. */
    private inline fun <reified E : AppEventBus.Event> eventsDuring(body: String): List<E> = runBlocking {
        // Logs in first so the call goes out with a session.
        TokenManager.onLogin(Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1"))
        LocalServer.reply = { Reply(200, body) }
        // UNDISPATCHED starts collecting before the request below is sent, so events emitted
        // during the call are not missed.
        val events = async(start = CoroutineStart.UNDISPATCHED) {
            val seen = mutableListOf<E>()
            withTimeoutOrNull(500) { AppEventBus.events.filterIsInstance<E>().collect { seen += it } }
            seen
        }
        // Failures are swallowed because only the emitted events matter here.
        runCatching { AppDI.http.getEnvelope<Unit>("/api/v1/home/page") }
        events.await()
    }

    @Test
    fun weatherChangedCodeAbortsTheCall() = runBlocking {
        // Code 200004 aborts the call, and the toast text becomes the exception's msg.
        LocalServer.reply = { Reply(200, envelope("200004", "天色已变", success = false)) }
        val e = assertFailsWith<ApiException.WeatherChanged> { AppDI.http.getEnvelope<Unit>("/api/v1/home/page") }
        assertEquals("天色已变", e.msg)
    }

    @Test
    fun emailRequirementCodesPromptForTheCurrentSession() {
        val events = eventsDuring<AppEventBus.Event.EmailRequirement>(envelope("500150", "请先绑定邮箱", success = false))
        assertEquals(listOf("500150" to "请先绑定邮箱"), events.map { it.code to it.message })
    }

    @Test
    fun weatherMetaUpdatesTheToolbarOncePerVersion() {
        val body = """{"success":true,"code":"0","meta":{"weatherVersion":"w-7",""" +
            """"weather":{"weatherIconUrl":"https://img/rain.png","weatherCode":"RAIN"}}}"""
        val first = eventsDuring<AppEventBus.Event.ToolbarWeatherUpdated>(body)
        assertEquals(listOf(AppEventBus.Event.ToolbarWeatherUpdated("https://img/rain.png", "RAIN", "Neutral")), first)
        // A second reply with the same version w-7 emits no further update.
        assertEquals(emptyList(), eventsDuring<AppEventBus.Event.ToolbarWeatherUpdated>(body))
    }
}
