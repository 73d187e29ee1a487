/*
 * Fetches a gift pack's detail by goods code through the shared HTTP client and returns the
 * decoded envelope. Before returning, it hands the envelope to the business-code dispatcher along
 * with the email requirement context captured before the request.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.GiftPackDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object GiftPackApi {
    suspend fun getDetail(goodsCode: String): Envelope<GiftPackDetailResponse> {
        val http = AppDI.http
        // Captured before the request suspends, so the dispatcher gets the context as it stood at
        // call time.
        val emailContext = EmailRequirementContext.capture()
        return http.get("/api/v1/gift-pack/detail") {
            // Bypass any HTTP caches so the detail is always fresh
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("goodsCode", goodsCode)
        }.body<Envelope<GiftPackDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }
}
