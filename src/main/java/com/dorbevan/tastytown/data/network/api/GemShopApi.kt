/*
 * Wraps the gem shop endpoints as suspend calls on the shared AppDI.http client, each yielding the
 * reply as an Envelope of its response model. Reads use getEnvelope and pass lookup values as
 * query parameters; actions use postEnvelope and set a request object as the body. The methods
 * hold no state and never call each other, so any order between them rests with the caller.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.GemExchangeExecuteRequest
import com.dorbevan.tastytown.data.network.model.GemExchangeExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemRecycleExecuteRequest
import com.dorbevan.tastytown.data.network.model.GemRecycleExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemRefineExecuteRequest
import com.dorbevan.tastytown.data.network.model.GemRefineExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemShopExchangeListResponse
import com.dorbevan.tastytown.data.network.model.GemShopInfoDialogResponse
import com.dorbevan.tastytown.data.network.model.GemShopRecycleListResponse
import com.dorbevan.tastytown.data.network.model.GemShopRefineDialogResponse
import com.dorbevan.tastytown.data.network.model.GemShopRefineListResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/** 宝石商店（gem-shop） */
object GemShopApi {

    suspend fun getInfoDialog(): Envelope<GemShopInfoDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/gem-shop/info-dialog")

    /**
     * page and pageSize are sent unchecked as query parameters, so zero or negative values reach
     * the server as given.
     */
    suspend fun getRefineList(
        page: Int,
        pageSize: Int,
    ): Envelope<GemShopRefineListResponse> =
        AppDI.http.getEnvelope("/api/v1/gem-shop/refine-list") {
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * goodsCode goes in the query string here, whereas executeRefine sends the same code inside a
     * request body.
     */
    suspend fun getRefineDialog(goodsCode: String): Envelope<GemShopRefineDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/gem-shop/refine-dialog") {
            parameter("goodsCode", goodsCode)
        }

    suspend fun executeRefine(goodsCode: String): Envelope<GemRefineExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/gem-shop/refine") {
            setBody(GemRefineExecuteRequest(goodsCode = goodsCode))
        }

    suspend fun getExchangeList(): Envelope<GemShopExchangeListResponse> =
        AppDI.http.getEnvelope("/api/v1/gem-shop/exchange-list")

    /**
     * Same body pattern as executeRefine, with the code wrapped in GemExchangeExecuteRequest.
     */
    suspend fun executeExchange(goodsCode: String): Envelope<GemExchangeExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/gem-shop/exchange") {
            setBody(GemExchangeExecuteRequest(goodsCode = goodsCode))
        }

    /**
     * Takes no paging arguments, unlike getRefineList, so only the path is requested.
     */
    suspend fun getRecycleList(): Envelope<GemShopRecycleListResponse> =
        AppDI.http.getEnvelope("/api/v1/gem-shop/recycle-list")

    /**
     * Recycling names a slotId, not a goodsCode, and sends it in the request body.
     */
    suspend fun executeRecycle(slotId: String): Envelope<GemRecycleExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/gem-shop/recycle") {
            setBody(GemRecycleExecuteRequest(slotId = slotId))
        }
}
