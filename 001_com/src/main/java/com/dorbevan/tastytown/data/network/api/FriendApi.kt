package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FriendListPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object FriendApi {
    /**
     * 好友列表分页请求：带禁用缓存的请求头，返回前先按 biz.code 分发。
     */
    suspend fun getFriends(
        page: Int,
        pageSize: Int,
        sortMode: String,
        keyword: String,
        onlyOpen: Boolean,
        onlyClosed: Boolean,
        onlyCanFlip: Boolean,
    ): Envelope<FriendListPageResponse> {
        val http = AppDI.http
        val path = "/api/v1/friend/friends"
        // Snapshot taken before the request suspends, so dispatch uses the context from when the
        // call began, not whatever it holds once the response arrives.
        val emailSnap = EmailRequirementContext.capture()
        val resp = http.get(path) {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
            parameter("pageSize", pageSize)
            // A blank sortMode or keyword is left out of the query instead of being sent empty.
            sortMode.takeIf { it.isNotBlank() }?.let { parameter("sortMode", it) }
            keyword.takeIf { it.isNotBlank() }?.let { parameter("keyword", it) }
            // The three flags are always sent, false included.
            parameter("onlyOpen", onlyOpen)
            parameter("onlyClosed", onlyClosed)
            parameter("onlyCanFlip", onlyCanFlip)
        }
        val env = resp.body<Envelope<FriendListPageResponse>>()
        // Every envelope is dispatched before the caller receives it.
        BizCodeDispatch.dispatch(env, emailSnap)
        return env
    }

}
