package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealActionRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealActionResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

// Each call posts to its endpoint and returns the decoded envelope.
object FriendApi {
    /**
     * 好友详情：吃白饭「开始」。
     *
     * 请求体为 [FriendDetailWhiteMealActionRequest]。
     */
    suspend fun startFriendWhiteMeal(targetRestId: Long): Envelope<FriendDetailWhiteMealActionResponse> {
        val client = AppDI.http
        // Captured before the request so the business-code dispatch can act on email requirements.
        val emailContext = EmailRequirementContext.capture()
        val response = client.post("/api/v1/friend/friends/detail/white-meal/start") {
            // targetRestId is the only field sent.
            setBody(FriendDetailWhiteMealActionRequest(targetRestId = targetRestId))
        }
        val env: Envelope<FriendDetailWhiteMealActionResponse> = response.body()
        // Dispatch runs before the envelope is returned, so any business-code handling happens
        // before the caller sees the result. The caller still gets the same envelope back.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * 好友详情：吃白饭「结束」。共用同一个请求体。
     */
    suspend fun endFriendWhiteMeal(targetRestId: Long): Envelope<FriendDetailWhiteMealActionResponse> {
        val client = AppDI.http
        // Captured before the request so the business-code dispatch can act on email requirements.
        val emailContext = EmailRequirementContext.capture()
        // This call differs from startFriendWhiteMeal only in this path. Keep the request body and
        // the dispatch steps matching in both calls.
        val response = client.post("/api/v1/friend/friends/detail/white-meal/end") {
            setBody(FriendDetailWhiteMealActionRequest(targetRestId = targetRestId))
        }
        val env: Envelope<FriendDetailWhiteMealActionResponse> = response.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
