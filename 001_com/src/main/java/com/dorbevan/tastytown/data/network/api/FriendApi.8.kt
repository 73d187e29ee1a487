package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendBlockResponse
import com.dorbevan.tastytown.data.network.model.FriendDeleteResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.post

object FriendApi {

    /** Removes a friend. Maps to `POST /api/v1/friend/friends/delete`. */
    suspend fun deleteFriend(targetRestId: Long): Envelope<FriendDeleteResponse> {
        // Captured before the request and handed to the biz-code dispatcher with the envelope.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/friends/delete") {
            jsonBody(FriendIdRequest(targetRestId))
        }
        val env = resp.body<Envelope<FriendDeleteResponse>>()
        // The dispatcher sees the envelope before the caller does, whatever its code is. If
        // decoding the body throws, dispatch is skipped and the exception reaches the caller.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Blocks a friend. Maps to `POST /api/v1/friend/friends/block`. */
    suspend fun blockFriend(targetRestId: Long): Envelope<FriendBlockResponse> {
        // Captured before the request and handed to the biz-code dispatcher with the envelope.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/friends/block") {
            jsonBody(FriendIdRequest(targetRestId))
        }
        val env = resp.body<Envelope<FriendBlockResponse>>()
        // Same order as deleteFriend: decode the body, dispatch it, then return the envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
