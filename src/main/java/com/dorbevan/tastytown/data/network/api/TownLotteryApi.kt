/*
 * Wraps the town lottery endpoints in calls on the app's shared HTTP client: two GETs read the
 * lottery page and an energy pool, and two POSTs perform draws. Each call returns the server's
 * reply typed as an Envelope of its model.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.GemLotteryDrawRequest
import com.dorbevan.tastytown.data.network.model.GemLotteryDrawResponse
import com.dorbevan.tastytown.data.network.model.GemShopLotteryResponse
import com.dorbevan.tastytown.data.network.model.IngredientLotteryDrawResponse
import com.dorbevan.tastytown.data.network.model.TownLotteryPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object TownLotteryApi {

    suspend fun getPage(): Envelope<TownLotteryPageResponse> =
        AppDI.http.getEnvelope("/api/v1/town-lottery/page")

    suspend fun getEnergyPool(lotteryCode: String): Envelope<GemShopLotteryResponse> =
        AppDI.http.getEnvelope("/api/v1/town-lottery/energy/pool") {
            // The lottery code travels as a URL query parameter on this GET, unlike
            // drawWithEnergy, which sends it in the request body.
            parameter("lotteryCode", lotteryCode)
        }

    /**
     * Posts with no body or parameters, so the path alone selects this draw.
     */
    suspend fun drawIngredientTicket(): Envelope<IngredientLotteryDrawResponse> =
        AppDI.http.postEnvelope("/api/v1/town-lottery/ingredient-ticket/draw")

    suspend fun drawWithEnergy(lotteryCode: String): Envelope<GemLotteryDrawResponse> =
        AppDI.http.postEnvelope("/api/v1/town-lottery/energy/draw") {
            // The code is wrapped in GemLotteryDrawRequest and set as the POST body.
            setBody(GemLotteryDrawRequest(lotteryCode))
        }
}
