/*
 * Wraps three specialty seek-reply endpoints on the shared AppDI.http client, each returning the
 * server's Envelope: a summary fetch, a paged list fetch and a mark-as-read post.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRepliesReadRequest
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRepliesReadResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRepliesResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekReplySummaryResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object SpecialtySeekReplyApi {

    suspend fun summary(): Envelope<SpecialtySeekReplySummaryResponse> {
        return AppDI.http.getEnvelope("/api/v1/specialty/seek-replies-summary")
    }

    /**
     * Sends beforeId as a query parameter with a fixed pageSize of 20, so the caller supplies the
     * cursor for each page.
     */
    suspend fun list(beforeId: Long): Envelope<SpecialtySeekRepliesResponse> {
        return AppDI.http.getEnvelope("/api/v1/specialty/seek-replies") {
            parameter("beforeId", beforeId)
            parameter("pageSize", 20)
        }
    }

    /**
     * The id list goes in the body inside SpecialtySeekRepliesReadRequest, and nothing here checks
     * for an empty or duplicate list.
     */
    suspend fun markRead(replyIds: List<Long>): Envelope<SpecialtySeekRepliesReadResponse> {
        return AppDI.http.postEnvelope("/api/v1/specialty/seek-replies-read") {
            setBody(SpecialtySeekRepliesReadRequest(replyIds))
        }
    }
}
