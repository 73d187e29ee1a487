/*
 * Fetches ranking categories and pages of ranked entries through the shared HTTP client, decoding
 * each response into an Envelope. Both calls take the same steps in order: capture the
 * email-requirement context, send a GET with no-cache headers, decode the body, pass the envelope
 * to BizCodeDispatch, then return that same envelope to the caller.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.TownRankCategoryResponse
import com.dorbevan.tastytown.data.network.model.TownRankPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object TownRankApi {

    suspend fun getCategories(): Envelope<List<TownRankCategoryResponse>> {
        // Captured before the request so the envelope's biz code is dispatched against the caller's context
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rank/categories") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<List<TownRankCategoryResponse>>>()
        // Dispatch runs before returning, and the caller still receives the whole envelope with
        // its code.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getPage(rankCode: String?, pageIndex: Int?): Envelope<TownRankPageResponse> {
        // Captured before the request so the envelope's biz code is dispatched against the caller's context
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rank/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("rankCode", rankCode)
            // pageIndex is sent only when given, for example 2 becomes pageIndex=2. When it is
            // null, the query carries no pageIndex at all.
            if (pageIndex != null) parameter("pageIndex", pageIndex)
        }
        val env = resp.body<Envelope<TownRankPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
