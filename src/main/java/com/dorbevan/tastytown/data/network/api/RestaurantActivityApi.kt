/*
 * Fetches pages of restaurant activity from three GET endpoints over the shared AppDI.http client
 * and returns each decoded Envelope. Every call runs the same steps in order: capture an
 * EmailRequirementContext, send the request with no-cache headers, decode the body, then pass the
 * envelope and the captured context to BizCodeDispatch.dispatch before returning it.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.RestaurantActivityPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object RestaurantActivityApi {

    suspend fun getHomeRecent(): Envelope<RestaurantActivityPageResponse> {
        // The context is captured before the suspending request, so dispatch gets it as it stood
        // when the call began.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rest/activities/recent") {
            // Always bypass caches for envelope requests
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env: Envelope<RestaurantActivityPageResponse> = resp.body()
        // The same envelope is returned after dispatch; this method never checks its contents
        // itself.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getPrivatePage(limit: Int, cursor: String?): Envelope<RestaurantActivityPageResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/rest/activities") {
            // Always bypass caches for envelope requests
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("limit", limit)
            // A null, empty or whitespace-only cursor drops the parameter, so cursor = " " sends
            // the same query as cursor = null.
            cursor?.takeIf { it.isNotBlank() }?.let { parameter("cursor", it) }
        }
        val env: Envelope<RestaurantActivityPageResponse> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getPublicPage(
        targetRestId: Long,
        limit: Int,
        cursor: String? = null,
    ): Envelope<RestaurantActivityPageResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/players/activities") {
            // Always bypass caches for envelope requests
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("targetRestId", targetRestId)
            // limit is not checked here, so zero or negative values reach the server unchanged.
            parameter("limit", limit)
            cursor?.takeIf { it.isNotBlank() }?.let { parameter("cursor", it) }
        }
        val env: Envelope<RestaurantActivityPageResponse> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
