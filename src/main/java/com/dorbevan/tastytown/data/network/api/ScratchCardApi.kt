/*
 * Wraps three scratch-card endpoints, each sending one request through the shared AppDI.http
 * client and decoding the reply into an Envelope. Every call captures EmailRequirementContext
 * before the request is sent, then hands that capture and the decoded envelope to
 * BizCodeDispatch.dispatch before returning the envelope unchanged. The two reads are GETs
 * carrying query parameters and no-cache headers, while draw is a POST with a
 * ScratchCardDrawRequest body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ScratchCardDrawRequest
import com.dorbevan.tastytown.data.network.model.ScratchCardDrawResponse
import com.dorbevan.tastytown.data.network.model.ScratchCardInfoResponse
import com.dorbevan.tastytown.data.network.model.ScratchCardPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object ScratchCardApi {

    suspend fun getPage(cardCode: String): Envelope<ScratchCardPageResponse> {
        val urlString = "/api/v1/town-lottery/scratch-card/page"
        // Taken before the request suspends, so dispatch receives a value captured when the call
        // began, not after the response arrives.
        val capturedEmailContext = EmailRequirementContext.capture()
        val response = AppDI.http.get(urlString) {
            // GET envelopes must never be served from a cache
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("cardCode", cardCode)
        }.body<Envelope<ScratchCardPageResponse>>()
        // also returns the same envelope, so dispatch runs before the caller sees the result.
        return response.also { BizCodeDispatch.dispatch(it, capturedEmailContext) }
    }

    suspend fun getInfo(
        cardCode: String,
        configVersion: Int,
    ): Envelope<ScratchCardInfoResponse> {
        val urlString = "/api/v1/town-lottery/scratch-card/info"
        val capturedEmailContext = EmailRequirementContext.capture()
        val response = AppDI.http.get(urlString) {
            // GET envelopes must never be served from a cache
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("cardCode", cardCode)
            // The same cardCode and configVersion pair goes into the request body for draw.
            parameter("configVersion", configVersion)
        }.body<Envelope<ScratchCardInfoResponse>>()
        return response.also { BizCodeDispatch.dispatch(it, capturedEmailContext) }
    }

    suspend fun draw(
        cardCode: String,
        configVersion: Int,
    ): Envelope<ScratchCardDrawResponse> {
        val urlString = "/api/v1/town-lottery/scratch-card/draw"
        val capturedEmailContext = EmailRequirementContext.capture()
        // Unlike the GETs, this POST sets no cache headers.
        val response = AppDI.http.post(urlString) {
            setBody(
                ScratchCardDrawRequest(
                    cardCode = cardCode,
                    configVersion = configVersion,
                ),
            )
        }.body<Envelope<ScratchCardDrawResponse>>()
        return response.also { BizCodeDispatch.dispatch(it, capturedEmailContext) }
    }
}
