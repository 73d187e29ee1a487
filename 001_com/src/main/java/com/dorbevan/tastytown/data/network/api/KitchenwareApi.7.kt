package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post

// Suspending calls that post a punch and install a gem for kitchenware, each
// building a request, fetching the response and dispatching the envelope.
object KitchenwareApi {

    suspend fun punch(id: Long): Envelope<KitchenwareDetailResponse> {
        val http = AppDI.http
        // The id goes into the URL query string, not the request body, even though the call is a
        // POST.
        val block: HttpRequestBuilder.() -> Unit = { url { parameters.append("id", id.toString()) } }
        // The email requirement context is taken before the request is sent.
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/kitchenware/punch", block)
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        // Dispatch runs before the return, so it sees the envelope first; the same object is then
        // handed to the caller.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun installGem(
        id: Long,
        restGoodsId: Long,
    ): Envelope<KitchenwareDetailResponse> {
        val http = AppDI.http
        // Both ids are query parameters; restGoodsId is sent under the name rest_goods_id.
        val block: HttpRequestBuilder.() -> Unit = { url { parameters.append("id", id.toString()); parameters.append("rest_goods_id", restGoodsId.toString()) } }
        // The email requirement context is taken before the request is sent.
        val emailContext = EmailRequirementContext.capture()
        // Same capture, post, decode and dispatch order as punch.
        val resp = http.post("/api/v1/kitchenware/gem/install", block)
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
