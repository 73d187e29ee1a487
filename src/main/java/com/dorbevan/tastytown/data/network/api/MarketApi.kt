/*
 * Exposes the server's market endpoints as suspend calls. Each one sends a single request through
 * the shared client `AppDI.http` and returns the result as a typed `Envelope`. Reads such as the
 * pages, search, daily buy info and accelerate info go through `getEnvelope` and pass their inputs
 * as query parameters. Purchases and reservation actions go through `postEnvelope` with the
 * request object as the body. The object holds no state of its own, so the calls are independent
 * and can be made in any order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.MarketDailyBuyInfoResponse
import com.dorbevan.tastytown.data.network.model.MarketDailyBuyRequest
import com.dorbevan.tastytown.data.network.model.MarketDailyBuyResponse
import com.dorbevan.tastytown.data.network.model.MarketPageResponse
import com.dorbevan.tastytown.data.network.model.MarketReserveAccelerateInfoResponse
import com.dorbevan.tastytown.data.network.model.MarketReserveAccelerateRequest
import com.dorbevan.tastytown.data.network.model.MarketReserveAccelerateResponse
import com.dorbevan.tastytown.data.network.model.MarketReserveClaimRequest
import com.dorbevan.tastytown.data.network.model.MarketReservePageResponse
import com.dorbevan.tastytown.data.network.model.MarketReservePlaceRequest
import com.dorbevan.tastytown.data.network.model.MarketReservePlaceResponse
import com.dorbevan.tastytown.data.network.model.MarketSpecialBuyRequest
import com.dorbevan.tastytown.data.network.model.MarketSpecialBuyResponse
import com.dorbevan.tastytown.data.network.model.ReserveFoodItemDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object MarketApi {
    suspend fun getMarketPage(): Envelope<MarketPageResponse> =
        AppDI.http.getEnvelope("/api/v1/market/page")

    suspend fun getReservePage(): Envelope<MarketReservePageResponse> =
        AppDI.http.getEnvelope("/api/v1/market/reserve/page")

    suspend fun searchReserveFoods(keyword: String?): Envelope<List<ReserveFoodItemDto>> =
        AppDI.http.getEnvelope("/api/v1/market/reserve/search") {
            // Ktor's `parameter` appends nothing when the value is null. A null keyword therefore
            // sends the search with no keyword parameter at all.
            parameter("keyword", keyword)
        }

    suspend fun getDailyBuyInfo(foodCode: String?): Envelope<MarketDailyBuyInfoResponse> =
        AppDI.http.getEnvelope("/api/v1/market/daily/buy-info") {
            // As with search, a null `foodCode` leaves the query parameter out entirely rather
            // than sending it empty.
            parameter("foodCode", foodCode)
        }

    suspend fun buyDaily(request: MarketDailyBuyRequest): Envelope<MarketDailyBuyResponse> =
        AppDI.http.postEnvelope("/api/v1/market/daily/buy") {
            setBody(request)
        }

    suspend fun buySpecial(request: MarketSpecialBuyRequest): Envelope<MarketSpecialBuyResponse> =
        AppDI.http.postEnvelope("/api/v1/market/special/buy") {
            setBody(request)
        }

    /**
     * This call shares its request and response types with `buySpecial`; only the path differs,
     * `special/vip-buy` versus `special/buy`.
     */
    suspend fun buyVipSpecial(request: MarketSpecialBuyRequest): Envelope<MarketSpecialBuyResponse> =
        AppDI.http.postEnvelope("/api/v1/market/special/vip-buy") {
            setBody(request)
        }

    suspend fun placeReservation(request: MarketReservePlaceRequest): Envelope<MarketReservePlaceResponse> =
        AppDI.http.postEnvelope("/api/v1/market/reserve/place") {
            setBody(request)
        }

    suspend fun getAccelerateInfo(orderId: Long): Envelope<MarketReserveAccelerateInfoResponse> =
        AppDI.http.getEnvelope("/api/v1/market/reserve/accelerate-info") {
            // `orderId` is a non-null Long, so the parameter is always sent, written as its
            // decimal text; for example, 42 becomes `orderId=42`.
            parameter("orderId", orderId)
        }

    suspend fun accelerateReserve(request: MarketReserveAccelerateRequest): Envelope<MarketReserveAccelerateResponse> =
        AppDI.http.postEnvelope("/api/v1/market/reserve/accelerate") {
            setBody(request)
        }

    /**
     * The result type is `Envelope<Unit>`, so a successful claim gives the caller no typed
     * payload, only what `Envelope` itself carries.
     */
    suspend fun claimReservation(request: MarketReserveClaimRequest): Envelope<Unit> =
        AppDI.http.postEnvelope("/api/v1/market/reserve/claim") {
            setBody(request)
        }
}
