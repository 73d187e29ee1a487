package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendDetailPlaceCockroachResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealDialogResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.HttpHeaders

object FriendApi {
    /** 在好友餐厅的餐位放小强。 */
    suspend fun placeFriendCockroach(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int,
    ): Envelope<FriendDetailPlaceCockroachResponse> {
        // 请求前先记录当前的邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        val env = AppDI.http.post("/api/v1/friend/friends/detail/place-cockroach") {
            placeFriendCockroachBlock(targetRestId, floorNo, seatNo, this)
        }.body<Envelope<FriendDetailPlaceCockroachResponse>>()
        // Business codes are dispatched before the envelope is returned, using the context
        // captured before the request, so handling runs once per call whatever the caller does
        // with the result.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** 获取好友餐厅「吃白饭」弹窗数据。 */
    suspend fun getFriendWhiteMealDialog(targetRestId: Long): Envelope<FriendDetailWhiteMealDialogResponse> {
        // 请求前先记录当前的邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        val env = AppDI.http.get("/api/v1/friend/friends/detail/white-meal/dialog") {
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            getFriendWhiteMealDialogBlock(targetRestId, this)
        }.body<Envelope<FriendDetailWhiteMealDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
