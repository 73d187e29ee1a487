package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendAddOilResponse
import com.dorbevan.tastytown.data.network.model.FriendLikeResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post

object FriendApi {

    /** Likes a friend's restaurant; the envelope is passed to the biz-code dispatcher before it is returned. */
    suspend fun likeFriend(targetRestId: Long): Envelope<FriendLikeResponse> {
        val client: HttpClient = AppDI.http
        val block: HttpRequestBuilder.() -> Unit = { likeFriendLambda0(targetRestId, this) }
        // The email-requirement context is captured before the suspending post, so it reflects the
        // caller's state when the request starts, not when the response arrives.
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/friend/friends/like", block)
        val env = resp.body<Envelope<FriendLikeResponse>>()
        // The dispatcher sees the envelope before the caller does. If decoding above throws,
        // dispatch never runs.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Adds oil to a friend's restaurant; the envelope is passed to the biz-code dispatcher before it is returned. */
    suspend fun addOilToFriend(targetRestId: Long): Envelope<FriendAddOilResponse> {
        val client: HttpClient = AppDI.http
        val block: HttpRequestBuilder.() -> Unit = { addOilToFriendLambda0(targetRestId, this) }
        // Captured before the post, as in likeFriend.
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/friend/friends/add-oil", block)
        val env = resp.body<Envelope<FriendAddOilResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
