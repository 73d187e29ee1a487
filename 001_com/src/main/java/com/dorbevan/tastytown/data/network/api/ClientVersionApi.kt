package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ClientVersionCheckDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header

/**
 * 客户端版本检查接口。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object ClientVersionApi {
    suspend fun check(): Envelope<ClientVersionCheckDto> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/client-version/check") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<ClientVersionCheckDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
