package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposePreviewResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposeResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post

// The two suspending calls that post to the kitchenware decompose endpoints
// and return the decoded envelope.
object KitchenwareApi {

    /**
     * 返回完整 envelope；业务 code 交由 BizCodeDispatch 分发。
     */
    suspend fun getDecomposePreview(id: Long): Envelope<KitchenwareDecomposePreviewResponse> {
        // Captured before the request so the dispatch sees the caller's context.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/decompose-preview") {
            // Ktor's parameter() puts id in the URL query string, not in the POST body.
            parameter("id", id)
        }
        val env: Envelope<KitchenwareDecomposePreviewResponse> = resp.body()
        // Runs for every decoded envelope, whatever its code; the caller still gets the envelope
        // unless dispatch throws.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same flow as getDecomposePreview, with confirmText added to the query.
     */
    suspend fun decompose(
        id: Long,
        confirmText: String,
    ): Envelope<KitchenwareDecomposeResponse> {
        // Captured before the request so the dispatch sees the caller's context.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/decompose") {
            parameter("id", id)
            // Sent as given with no local check, so an empty string still goes as a query
            // parameter.
            parameter("confirmText", confirmText)
        }
        val env: Envelope<KitchenwareDecomposeResponse> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
