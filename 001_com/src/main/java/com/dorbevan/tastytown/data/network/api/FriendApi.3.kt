package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendDetailOverviewResponse
import com.dorbevan.tastytown.data.network.model.FriendNeighborApplyResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

object FriendApi {

    suspend fun applyNeighborFriend(targetRestId: Long): Envelope<FriendNeighborApplyResponse> {
        // The context is captured before the request suspends, so dispatch receives the one in
        // effect when the call was made.
        val reqCtx: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/neighbors/apply") {
            contentType(ContentType.Application.Json)
            // Sent as a JSON object with one numeric field.
            setBody(mapOf("targetRestId" to targetRestId))
        }
        val env = resp.body<Envelope<FriendNeighborApplyResponse>>()
        // Dispatch runs on every decoded envelope, and the caller still gets the envelope back
        // whatever its business code.
        BizCodeDispatch.dispatch(env, reqCtx)
        return env
    }

    suspend fun getFriendDetailOverview(targetRestId: Long): Envelope<FriendDetailOverviewResponse> {
        val reqCtx: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/friend/friends/detail/overview") {
            // Always fetch a fresh overview instead of a cached one
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            parameter("targetRestId", targetRestId)
        }
        val env = resp.body<Envelope<FriendDetailOverviewResponse>>()
        BizCodeDispatch.dispatch(env, reqCtx)
        return env
    }
}
