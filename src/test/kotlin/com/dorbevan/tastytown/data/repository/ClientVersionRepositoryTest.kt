/*
 * Pins the envelope-to-ApiResult rule through ClientVersionRepository.check against LocalServer. A
 * successful envelope becomes Ok with decoded data, while success=false or an error HTTP status
 * becomes Err. check sets the reply and clears the request log first, so seen holds only that
 * call.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.network.model.ClientVersionCheckDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** The shared envelope rule, through one repository, its API object and the AppDI client. */
class ClientVersionRepositoryTest {
    private val server = LocalServer
    private val repository = ClientVersionRepository()

    private fun check(reply: Reply) = runBlocking {
        server.reply = { reply }
        server.seen.clear()
        repository.check()
    }

    @Test
    fun successfulEnvelopeBecomesOkFromTheVersionCheckCall() {
        val result = check(Reply(200, envelope("0", data = """{"status":"LATEST"}""")))
        // single() also proves that exactly one request was sent, a GET.
        assertEquals("GET /api/v1/client-version/check", server.seen.single().let { "${it.method} ${it.path}" })
        assertEquals("LATEST", (result as ApiResult.Ok<ClientVersionCheckDto>).data.status)
    }

    @Test
    fun failedEnvelopeAndErrorStatusBecomeErr() {
        // HTTP 200 is not enough: success=false alone makes Err, with the toast as its message.
        val refused = check(Reply(200, envelope("100001", toast = "版本过旧", success = false)))
        assertEquals("版本过旧", assertIs<ApiResult.Err>(refused).message)
        val broken = check(Reply(500, envelope("500000", success = false)))
        assertEquals(500, assertIs<ApiResult.Err>(broken).httpStatus)
    }
}
