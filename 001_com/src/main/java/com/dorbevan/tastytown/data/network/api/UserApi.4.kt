package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserBlacklistRemoveDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackPageDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

// Suspend calls that remove an entry from the user's blacklist and that fetch a page of user feedback.
object UserApi {
    private const val PATH_BLACKLIST_REMOVE = "/api/v1/user/settings/blacklist/remove"
    private const val PATH_FEEDBACK = "/api/v1/user/settings/feedback"

    private fun HttpRequestBuilder.removeBlacklistRequest(targetRestId: Long) {
        // The JSON content type lets the map body be serialized as JSON. The key must stay
        // "target_rest_id" because it is the wire name the endpoint reads.
        contentType(ContentType.Application.Json)
        setBody(mapOf("target_rest_id" to targetRestId))
    }

    private fun HttpRequestBuilder.getFeedbackRequest(page: Int, pageSize: Int) {
        // Sent as query parameters exactly as given. No range check is done here, so zero or
        // negative values reach the server unchanged.
        parameter("page", page)
        parameter("page_size", pageSize)
    }

    suspend fun removeBlacklist(targetRestId: Long): Envelope<UserBlacklistRemoveDto> = AppDI.http.postEnvelope(
        PATH_BLACKLIST_REMOVE,
    ) {
        removeBlacklistRequest(targetRestId)
    }

    suspend fun getFeedback(page: Int, pageSize: Int): Envelope<UserFeedbackPageDto> = AppDI.http.getEnvelope(
        PATH_FEEDBACK,
    ) {
        getFeedbackRequest(page, pageSize)
    }
}
