/*
 * Wraps the cupboard and resources endpoints as suspend calls, each routed through getEnvelope or
 * postEnvelope on the shared AppDI.http client and returning an Envelope typed to that endpoint's
 * response model. Read calls pass their inputs as query parameters, while write calls send a
 * request object as the body. The object keeps no state of its own, so its calls need no
 * particular order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.AddOilResponse
import com.dorbevan.tastytown.data.network.model.CupboardListResponse
import com.dorbevan.tastytown.data.network.model.CupboardPageResponse
import com.dorbevan.tastytown.data.network.model.FoodComposeAllResponse
import com.dorbevan.tastytown.data.network.model.FoodComposeRequest
import com.dorbevan.tastytown.data.network.model.FoodComposeResultResponse
import com.dorbevan.tastytown.data.network.model.FoodDetailResponse
import com.dorbevan.tastytown.data.network.model.LockFoodRequest
import com.dorbevan.tastytown.data.network.model.LockFoodResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 资源 / 储藏室接口（/api/v1/resources/ , /api/v1/cupboard/）。
 */
object ResourcesApi {

    suspend fun getCupboardPage(): Envelope<CupboardPageResponse> =
        AppDI.http.getEnvelope<CupboardPageResponse>("/api/v1/cupboard/page")

    /**
     * The category value goes out as the query parameter category; the picker variant below adds
     * target to the same query.
     */
    suspend fun getCupboardList(category: Int): Envelope<CupboardListResponse> =
        AppDI.http.getEnvelope<CupboardListResponse>("/api/v1/cupboard/list") {
            parameter("category", category)
        }

    suspend fun getCupboardPickerList(category: Int, target: String): Envelope<CupboardListResponse> =
        AppDI.http.getEnvelope<CupboardListResponse>("/api/v1/cupboard/picker/list") {
            parameter("category", category)
            parameter("target", target)
        }

    /**
     * The body carries the caller's chosen locked value with the code, so the caller decides the
     * resulting state rather than asking the server to flip it.
     */
    suspend fun toggleLock(code: String, locked: Boolean): Envelope<LockFoodResponse> =
        AppDI.http.postEnvelope<LockFoodResponse>("/api/v1/cupboard/toggle/lock") {
            setBody(LockFoodRequest(code, locked))
        }

    suspend fun getCupboardItemDetail(code: String, itemType: String): Envelope<FoodDetailResponse> =
        AppDI.http.getEnvelope<FoodDetailResponse>("/api/v1/cupboard/item/detail") {
            parameter("code", code)
            parameter("itemType", itemType)
        }

    /**
     * Compose, composeAll and decompose all send the same FoodComposeRequest body; they differ
     * only in path and response type.
     */
    suspend fun foodCompose(foodCode: String): Envelope<FoodComposeResultResponse> {
        val request = FoodComposeRequest(foodCode)
        return AppDI.http.postEnvelope<FoodComposeResultResponse>("/api/v1/cupboard/food/compose") {
            setBody(request)
        }
    }

    suspend fun foodComposeAll(foodCode: String): Envelope<FoodComposeAllResponse> =
        AppDI.http.postEnvelope<FoodComposeAllResponse>("/api/v1/cupboard/food/composeAll") {
            setBody(FoodComposeRequest(foodCode))
        }

    /**
     * Decompose reuses FoodComposeAllResponse, the same response model as composeAll.
     */
    suspend fun foodDecompose(foodCode: String): Envelope<FoodComposeAllResponse> =
        AppDI.http.postEnvelope<FoodComposeAllResponse>("/api/v1/cupboard/food/decompose") {
            setBody(FoodComposeRequest(foodCode))
        }

    suspend fun addOil(): Envelope<AddOilResponse> =
        AppDI.http.postEnvelope<AddOilResponse>("/api/v1/resources/addOil") { }
}
