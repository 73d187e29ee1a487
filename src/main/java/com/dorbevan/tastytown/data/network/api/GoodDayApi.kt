/*
 * Calls three good-day endpoints through the shared AppDI.http client and returns each decoded
 * Envelope. Each method takes an EmailRequirementContext snapshot before its request, decodes the
 * response, then hands the envelope and that snapshot to BizCodeDispatch before returning it. Only
 * the two GET reads send no-cache headers.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.GoodDayClaimBody
import com.dorbevan.tastytown.data.network.model.GoodDayClaimResponse
import com.dorbevan.tastytown.data.network.model.GoodDayDetailResponse
import com.dorbevan.tastytown.data.network.model.GoodDayListResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object GoodDayApi {

    suspend fun list(): Envelope<GoodDayListResponse> {
        // Taken before the request goes out, so dispatch gets the state from when the call began,
        // not after the response.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rest/good-days") {
            // Envelope reads must never be served from a cache
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<GoodDayListResponse>>()
        // Dispatch runs before the caller sees the envelope; the same envelope is returned
        // afterwards.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun detail(activityCode: String): Envelope<GoodDayDetailResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rest/good-days/detail") {
            // Envelope reads must never be served from a cache
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The code goes in the query string, so detail is a plain GET.
            parameter("activityCode", activityCode)
        }
        val env = resp.body<Envelope<GoodDayDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claim(activityCode: String): Envelope<GoodDayClaimResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/rest/good-days/claim") {
            // The claim is a POST with the code in the body and sends no cache headers.
            setBody(GoodDayClaimBody(activityCode))
        }
        val env = resp.body<Envelope<GoodDayClaimResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
