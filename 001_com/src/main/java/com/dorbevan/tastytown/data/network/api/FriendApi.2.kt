package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendNeighborPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

// Each call sends a no-cache GET, decodes the envelope and passes it, together with the
// captured email requirement context, to the biz code dispatch before returning it.
object FriendApi {

    suspend fun getNeighbors(
        page: Int,
        pageSize: Int
    ): Envelope<FriendNeighborPageResponse> {
        val http = AppDI.http
        // Captured before the request so dispatch gets the context as it stood when the call
        // began, not as it is after the suspending GET.
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/friend/neighbors") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<FriendNeighborPageResponse>>()
        // The envelope is returned whatever code it carries; dispatch only runs first, before the
        // caller handles it.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun searchNeighbor(
        townId: String
    ): Envelope<FriendNeighborPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/friend/neighbors/search") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("townId", townId)
        }
        val env = resp.body<Envelope<FriendNeighborPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
