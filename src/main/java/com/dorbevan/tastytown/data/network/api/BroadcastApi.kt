/*
 * Wraps the broadcast HTTP endpoints as suspend calls on the shared client held by AppDI, each
 * returning its typed response inside an Envelope. The page, shout-dialog and message-history
 * reads go through getEnvelope, and sending goes through postEnvelope with a JSON-style request
 * body. The object keeps no state of its own, so the calls can be made in any order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.BroadcastHistoryPageResponse
import com.dorbevan.tastytown.data.network.model.BroadcastPageResponse
import com.dorbevan.tastytown.data.network.model.BroadcastSendRequest
import com.dorbevan.tastytown.data.network.model.BroadcastSendResponse
import com.dorbevan.tastytown.data.network.model.BroadcastShoutDialogResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object BroadcastApi {
    suspend fun getPage(): Envelope<BroadcastPageResponse> {
        // getEnvelope 自带 no-cache 请求头，避免拿到缓存的旧快照。
        return AppDI.http.getEnvelope("/api/v1/broadcast/page")
    }

    /**
     * The content is passed through unchanged, with no trimming or blank check here.
     */
    suspend fun send(content: String): Envelope<BroadcastSendResponse> {
        return AppDI.http.postEnvelope("/api/v1/broadcast/send") {
            setBody(BroadcastSendRequest(content = content))
        }
    }

    suspend fun getShoutDialog(): Envelope<BroadcastShoutDialogResponse> {
        return AppDI.http.getEnvelope("/api/v1/broadcast/shout-dialog")
    }

    /**
     * Channel and limit are sent on every call, and limit is not range-checked here. The cursor is
     * the only optional query parameter.
     */
    suspend fun getMessages(
        channel: String,
        limit: Int,
        cursor: String?,
    ): Envelope<BroadcastHistoryPageResponse> {
        return AppDI.http.getEnvelope("/api/v1/broadcast/messages") {
            parameter("channel", channel)
            parameter("limit", limit)
            // 空白游标不传，表示从最新一页开始。
            cursor?.takeIf { it.isNotBlank() }?.let {
                // Only a non-null cursor with visible characters reaches this line. For example, a
                // cursor of "  " is dropped here rather than sent as an empty value.
                parameter("cursor", it)
            }
        }
    }
}
