package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceInfoResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

object KitchenwareApi {
    private const val PATH_DETAIL = "/api/v1/kitchenware/detail"
    private const val PATH_ENHANCE_INFO = "/api/v1/kitchenware/enhance-info"

    /**
     * 按厨具 id 拉基础详情。
     */
    suspend fun getDetail(id: Long): Envelope<KitchenwareDetailResponse> {
        val http = AppDI.http
        val path = PATH_DETAIL
        // Captured before the request suspends, so dispatch sees the state from when the call
        // began.
        val ctx = EmailRequirementContext.capture()
        val builder = HttpRequestBuilder().apply {
            url(path)
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            detailRequest(id, this)
            // Set after detailRequest, so the call stays GET even if that helper sets another
            // method.
            method = HttpMethod.Get
        }
        val env = http.request(builder).body<Envelope<KitchenwareDetailResponse>>()
        // The envelope goes to dispatch before the caller sees it, whatever its business code.
        BizCodeDispatch.dispatch(env, ctx)
        return env
    }

    /**
     * 按厨具 id 拉强化信息。
     */
    suspend fun getEnhanceInfo(id: Long): Envelope<KitchenwareEnhanceInfoResponse> {
        val http = AppDI.http
        val path = PATH_ENHANCE_INFO
        val ctx = EmailRequirementContext.capture()
        val builder = HttpRequestBuilder().apply {
            url(path)
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            enhanceInfoRequest(id, this)
            // Set last for the same reason as in getDetail.
            method = HttpMethod.Get
        }
        val env = http.request(builder)
            .body<Envelope<KitchenwareEnhanceInfoResponse>>()
        BizCodeDispatch.dispatch(env, ctx)
        return env
    }

}
