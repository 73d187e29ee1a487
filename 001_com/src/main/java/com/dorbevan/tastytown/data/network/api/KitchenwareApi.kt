package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwarePageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

/** 厨具。 */
object KitchenwareApi {
    /**
     * GET /api/v1/kitchenware/page
     *
     * 响应信封的业务码交由 [BizCodeDispatch] 处理后原样返回。
     */
    suspend fun getPage(targetRestId: Long?): Envelope<KitchenwarePageResponse> {
        // Captured before the request suspends, so dispatch gets the context from when the call
        // began rather than after the network wait.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/kitchenware/page") {
            // 禁用缓存，始终取最新数据
            header("Cache-Control", "no-cache, no-store, max-age=0")
            // HTTP/1.0 counterpart of Cache-Control for older caches.
            header("Pragma", "no-cache")
            // A null id sends no parameter at all.
            targetRestId?.let { parameter("targetRestId", it) }
        }
        val env = resp.body<Envelope<KitchenwarePageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
