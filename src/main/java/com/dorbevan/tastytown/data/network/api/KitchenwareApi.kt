package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposePreviewResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposeResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceExecuteResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceInfoResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhancePurifyResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareGemSelectListResponse
import com.dorbevan.tastytown.data.network.model.KitchenwarePageResponse
import com.dorbevan.tastytown.data.network.model.KitchenwarePunchInfoResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareUninstallGemRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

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
            getDetailBlock(id, this)
            // Set after getDetailBlock, so the call stays GET even if that helper sets another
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
            getEnhanceInfoBlock(id, this)
            // Set last for the same reason as in getDetail.
            method = HttpMethod.Get
        }
        val env = http.request(builder)
            .body<Envelope<KitchenwareEnhanceInfoResponse>>()
        BizCodeDispatch.dispatch(env, ctx)
        return env
    }

    // Each call captures its own e-mail context, posts, and lets BizCodeDispatch see the envelope
    // before the caller gets it.

    suspend fun enhance(id: Long, mode: String): Envelope<KitchenwareEnhanceExecuteResponse> {
        // Capture the e-mail requirement context before the request so the biz code dispatch can use it
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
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
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/enhance-purify") {
            parameter("id", id)
        }
        val env: Envelope<KitchenwareEnhancePurifyResponse> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // Posts to the endpoint, decodes the envelope and hands it to the biz-code dispatcher
    // together with the email requirement context captured before the request.
    suspend fun equip(id: Long): Envelope<KitchenwareDetailResponse> {
        // Captured before the suspending post, so any change to that state while the request is in
        // flight does not alter the context passed to dispatch.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/equip") {
            contentType(ContentType.Application.Json)
            // The body is built by hand with one numeric field, so an id of 42 is sent as
            // {"kitchenwareId":42}.
            setBody(kotlinx.serialization.json.JsonObject(
                mapOf("kitchenwareId" to kotlinx.serialization.json.JsonPrimitive(id))
            ))
        }
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same capture, post, decode and dispatch order as equip, with the same body shape, sent to
     * the unequip path.
     */
    suspend fun unequip(id: Long): Envelope<KitchenwareDetailResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/unequip") {
            contentType(ContentType.Application.Json)
            setBody(
                kotlinx.serialization.json.JsonObject(
                    mapOf("kitchenwareId" to kotlinx.serialization.json.JsonPrimitive(id))
                )
            )
        }
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // The two suspending calls that post to the kitchenware decompose endpoints
    // and return the decoded envelope.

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
        confirmText: String?,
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

    suspend fun getPunchInfo(id: Long): Envelope<KitchenwarePunchInfoResponse> {
        val http = AppDI.http
        // Captured before the suspending request, so the dispatcher gets the context as it stood
        // when the call was made, not after it resumes.
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        // Uncached GET; the enveloped result is handed to the biz-code dispatcher before it is returned.
        val response = http.get("/api/v1/kitchenware/punch-info") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("id", id)
        }
        val env = response.body<Envelope<KitchenwarePunchInfoResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same flow as getPunchInfo: uncached GET, then the enveloped result goes to the dispatcher
     * before it is returned.
     */
    suspend fun getGemSelectList(id: Long): Envelope<KitchenwareGemSelectListResponse> {
        val http = AppDI.http
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val response = http.get("/api/v1/kitchenware/gem-select-list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("id", id)
        }
        val env = response.body<Envelope<KitchenwareGemSelectListResponse>>()
        // The envelope is returned whatever its biz code; dispatch does not replace it.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // Suspending calls that post a punch and install a gem for kitchenware, each
    // building a request, fetching the response and dispatching the envelope.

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

    /** POST /api/v1/kitchenware/gem/uninstall — returns [KitchenwareDetailResponse] */
    suspend fun uninstallGem(id: Long, slotNo: Int): Envelope<KitchenwareDetailResponse> {
        // Capture the e-mail requirement context before the request so biz codes can be dispatched against it
        val emailContext = EmailRequirementContext.capture()
        // Sent as POST with a JSON-style body, not query parameters, unlike the detail and info
        // lookups below.
        val resp = AppDI.http.post("/api/v1/kitchenware/gem/uninstall") {
            setBody(KitchenwareUninstallGemRequest(id, slotNo))
        }
        // Decoding fails with an exception if the response does not match
        // Envelope<KitchenwareDetailResponse>; dispatch is then skipped.
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        // Dispatch runs after the body is decoded and before returning, so handlers see the same
        // envelope the caller gets; the envelope is returned whatever the biz code is.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** 查询参数：id */
    private val getDetailBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}

    /** 查询参数：id */
    private val getEnhanceInfoBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}
}
