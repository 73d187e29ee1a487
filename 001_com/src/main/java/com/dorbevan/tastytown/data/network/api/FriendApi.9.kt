package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendNotificationHandleResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationPageResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationRequestHandleRequest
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

/**
 * Each call returns the decoded envelope only after BizCodeDispatch has seen it; if the body fails
 * to decode, the exception propagates and no dispatch happens.
 */
object FriendApi {

    suspend fun getNotifications(
        requestPage: Int,
        requestPageSize: Int
    ): Envelope<FriendNotificationPageResponse> {
        val client = AppDI.http
        // Captured before the request so the biz-code dispatch can react in the caller's context.
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/friend/notifications") {
            // Notifications must always be fresh.
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            // Page and size are sent as given, with no range check here.
            parameter("page", requestPage)
            parameter("pageSize", requestPageSize)
        }.body<Envelope<FriendNotificationPageResponse>>().also { BizCodeDispatch.dispatch(it, emailContext) }
    }

    /**
     * 处理好友申请 — 同意或拒绝。
     * [applyNo] 申请单号，[accepted] true=同意 false=拒绝。
     */
    suspend fun handleFriendRequest(
        applyNo: Long, accepted: Boolean
    ): Envelope<FriendNotificationHandleResponse> {
        val client = AppDI.http
        // Captured before the post for the same reason as in getNotifications.
        val emailContext = EmailRequirementContext.capture()
        return client.post("/api/v1/friend/notifications/request/handle") {
            contentType(ContentType.Application.Json)
            // The caller's accepted flag travels as the agree field: true approves, false rejects.
            setBody(FriendNotificationRequestHandleRequest(applyNo = applyNo, agree = accepted))
        }.body<Envelope<FriendNotificationHandleResponse>>().also { BizCodeDispatch.dispatch(it, emailContext) }
    }

}
