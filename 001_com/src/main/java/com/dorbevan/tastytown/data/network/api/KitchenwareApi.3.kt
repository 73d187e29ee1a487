package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceExecuteResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhancePurifyResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post

/**
 * Each call captures its own e-mail context, posts, and lets BizCodeDispatch see the envelope
 * before the caller gets it.
 */
object KitchenwareApi {
    suspend fun enhance(id: Long, mode: String): Envelope<KitchenwareEnhanceExecuteResponse> {
        // Capture the e-mail requirement context before the request so the biz code dispatch can use it
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/enhance") {
            // Ktor's parameter puts both values in the URL query string, so this POST carries no
            // body.
            parameter("id", id)
            parameter("mode", mode)
        }
        val env: Envelope<KitchenwareEnhanceExecuteResponse> = resp.body()
        // Dispatch runs before returning, so any effects of the biz code happen before the caller
        // reads the envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same order as enhance; only the id is sent.
     */
    suspend fun purifyEnhanceFailCount(id: Long): Envelope<KitchenwareEnhancePurifyResponse> {
        // Capture the e-mail requirement context before the request so the biz code dispatch can use it
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/enhance-purify") {
            parameter("id", id)
        }
        val env: Envelope<KitchenwareEnhancePurifyResponse> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
