/*
 * Wraps three exchange endpoints as suspend calls on the HTTP client taken from AppDI: one fetches
 * an item's exchange detail, one executes an exchange, and one lists exchange records. The two
 * reads send a GET with query parameters, while execute sends a POST whose body is the request
 * object. Each call returns an Envelope typed to its response model, and the object keeps no state
 * between calls.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.ExchangeRecordsResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeDetailResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeExecuteResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object ExchangeApi {

    /** 兑换商品详情 */
    suspend fun getDetail(
        sceneCode: String,
        exchangeCode: String,
        quantity: Int,
        activityCode: String?,
    ): Envelope<TempleExchangeDetailResponse> {
        // The client is read from AppDI on every call rather than stored in this object.
        val http = AppDI.http

        return http.getEnvelope<TempleExchangeDetailResponse>("/api/v1/exchange/detail") {
            parameter("sceneCode",    sceneCode)
            parameter("exchangeCode", exchangeCode)
            parameter("quantity",     quantity)
            // A null activityCode leaves the parameter out of the query instead of sending an
            // empty value.
            if (activityCode != null) {
                parameter("activityCode", activityCode)
            }
        }
    }

    /** 执行兑换 */
    suspend fun execute(request: TempleExchangeRequest): Envelope<TempleExchangeExecuteResponse> {
        val http = AppDI.http

        return http.postEnvelope<TempleExchangeExecuteResponse>("/api/v1/exchange/execute") {
            // The whole request object becomes the POST body, so its fields decide what the server
            // receives.
            setBody(request)
        }
    }

    /** 兑换结果记录 */
    suspend fun results(
        sceneCode: String,
        exchangeCode: String?,
        activityCode: String?,
    ): Envelope<ExchangeRecordsResponse> {
        val http = AppDI.http

        return http.getEnvelope<ExchangeRecordsResponse>("/api/v1/exchange/results") {
            parameter("sceneCode", sceneCode)
            // Each optional code is added only when non-null, so passing null for both sends only
            // sceneCode and limit.
            if (exchangeCode != null) parameter("exchangeCode", exchangeCode)
            if (activityCode != null) parameter("activityCode", activityCode)
            // The limit is fixed at 10, and callers have no argument to change it.
            parameter("limit", 10)
        }
    }
}
