/*
 * Wraps the warehouse and facility endpoints as suspend calls on the shared Ktor client from
 * AppDI. Each public method picks a path and adds query parameters or a request body, then hands
 * off to one of two private extension helpers. Both helpers capture the email requirement context
 * before sending, decode the response into an Envelope of the reified type, and pass that envelope
 * with the captured context to BizCodeDispatch. They then return the same envelope to the caller.
 * Only the GET helper adds no-cache headers.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FacilityInstallRequest
import com.dorbevan.tastytown.data.network.model.FacilityInstallResponse
import com.dorbevan.tastytown.data.network.model.GoodsSelectResponse
import com.dorbevan.tastytown.data.network.model.WarehouseDiscardRequest
import com.dorbevan.tastytown.data.network.model.WarehouseDiscardResponse
import com.dorbevan.tastytown.data.network.model.WarehouseGoodsDetailResponse
import com.dorbevan.tastytown.data.network.model.WarehouseGoodsListResponse
import com.dorbevan.tastytown.data.network.model.WarehousePageResponse
import com.dorbevan.tastytown.data.network.model.WarehousePickerListResponse
import com.dorbevan.tastytown.data.network.model.WarehouseUsePreviewResponse
import com.dorbevan.tastytown.data.network.model.WarehouseUseRequest
import com.dorbevan.tastytown.data.network.model.WarehouseUseResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 仓库/装修领域 Api。
 *
 * 每个请求先捕获邮箱要求上下文，再解析 [Envelope] 响应壳，并交给 [BizCodeDispatch] 处理业务码。
 */
object WarehouseApi {

    /** 仓库/装修首屏。 */
    suspend fun getWarehousePage(): Envelope<WarehousePageResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/page")

    /** 物品列表 */
    suspend fun getWarehouseGoods(
        category: String?,
        subCategory: String?,
        page: Int,
        pageSize: Int,
    ): Envelope<WarehouseGoodsListResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/goods") {
            // Ktor's parameter drops a null value, so a null category is left off the query, the
            // same result the explicit null check gives subCategory.
            parameter("category", category)
            if (subCategory != null) parameter("subCategory", subCategory)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * picker 货源列表，scene 透传以区分复用同组件的不同调用方；tabCode 为空白时不传。
     */
    suspend fun getWarehousePickerList(
        scene: String?,
        tabCode: String?,
        page: Int,
        pageSize: Int,
    ): Envelope<WarehousePickerListResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/picker/list") {
            parameter("scene", scene)
            // A blank tabCode such as an empty or all-space string is also omitted, while scene is
            // sent whenever it is non-null.
            if (!tabCode.isNullOrBlank()) parameter("tabCode", tabCode)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /** 物品详情 */
    suspend fun getWarehouseGoodsDetail(id: Long): Envelope<WarehouseGoodsDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/goods/detail") { parameter("id", id) }

    /**
     * 使用前预览。
     */
    suspend fun getUsePreview(id: Long): Envelope<WarehouseUsePreviewResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/goods/use-preview") { parameter("id", id) }

    /** 使用物品 */
    suspend fun useGoods(request: WarehouseUseRequest): Envelope<WarehouseUseResponse> =
        AppDI.http.postEnvelope("/api/v1/warehouse/goods/use") {
            // The request object is handed to the client's content negotiation as is; the same
            // applies to discard below.
            setBody(request)
        }

    /** 铲除物品 */
    suspend fun discardGoods(request: WarehouseDiscardRequest): Envelope<WarehouseDiscardResponse> =
        AppDI.http.postEnvelope("/api/v1/warehouse/goods/discard") {
            setBody(request)
        }

    /**
     * 按场景拉取可选物品。
     */
    suspend fun getGoodsSelect(scene: String?): Envelope<GoodsSelectResponse> =
        AppDI.http.getEnvelope("/api/v1/warehouse/goods-select") { parameter("scene", scene) }

    /**
     * 把仓库物品的设施安装到指定槽位。
     */
    suspend fun installFacility(goodsId: Long, slotNo: Int): Envelope<FacilityInstallResponse> =
        AppDI.http.postEnvelope("/api/v1/rest/facility/install") {
            // The request body is built here from the two arguments in order, so callers never
            // construct FacilityInstallRequest themselves.
            setBody(FacilityInstallRequest(goodsId, slotNo))
        }

    /** 不走缓存的 GET：解析响应壳后按业务码分发。 */
    private suspend inline fun <reified T> HttpClient.getEnvelope(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit = {},
    ): Envelope<T> {
        // Captured before the suspending request, so dispatch sees the context as it was when the
        // call began, not after the network wait.
        val emailContext = EmailRequirementContext.capture()
        val resp = get(urlString) {
            // Set before block runs, so a caller's block can still add its own headers after
            // these.
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            block()
        }
        // If decoding fails, this throws and neither dispatch nor return happens.
        val env = resp.body<Envelope<T>>()
        // Runs for every decoded envelope whatever its business code; the caller still receives
        // the envelope and may inspect it too.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST：解析响应壳后按业务码分发。 */
    private suspend inline fun <reified T> HttpClient.postEnvelope(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit,
    ): Envelope<T> {
        // Same capture order as the GET helper.
        val emailContext = EmailRequirementContext.capture()
        // Unlike GET, block has no default, because each POST here must set a body and no cache
        // headers are added.
        val resp = post(urlString) {
            block()
        }
        val env = resp.body<Envelope<T>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
