package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.VipDialogResponse
import com.dorbevan.tastytown.data.network.model.VipOpenRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * Both calls follow the same order: capture the email context, send the request, decode the
 * envelope, dispatch its business code, then return the envelope unchanged.
 */
object VipApi {

    suspend fun getVipDialog(): Envelope<VipDialogResponse> {
        val http = AppDI.http
        // Captured before the request so the business-code dispatch can refer back to it
        val emailContext = EmailRequirementContext.capture()
        val response = http.get("/api/v1/vip/dialog") {
            // Always fetch a fresh dialog state
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        // If decoding throws, the call fails before dispatch runs.
        val env = response.body<Envelope<VipDialogResponse>>()
        // Dispatch runs before returning, so its handling happens even if the caller ignores the
        // envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun openVip(planCode: String): Envelope<VipDialogResponse> {
        val http = AppDI.http
        // Captured before the request so the business-code dispatch can refer back to it
        val emailContext = EmailRequirementContext.capture()
        val response = http.post("/api/v1/vip/open") {
            // planCode is sent as given, so an empty code still makes the request.
            setBody(VipOpenRequest(planCode))
        }
        val env = response.body<Envelope<VipDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
