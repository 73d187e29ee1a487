package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameOptionsDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackSubmitRequestDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Stateless; every call uses the shared AppDI.http client and returns the response wrapped in an
 * Envelope.
 */
object UserApi {

    /** 提交用户反馈：POST /api/v1/user/settings/feedback/submit */
    suspend fun submitFeedback(content: String): Envelope<UserFeedbackItemDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/feedback/submit") {
            // Declares the body as JSON so content negotiation can pick a JSON converter for the
            // DTO below.
            contentType(ContentType.Application.Json)
            // The content is passed through unchanged; empty or blank text is not checked here.
            setBody(UserFeedbackSubmitRequestDto(content = content))
        }

    /** GET /api/v1/user/settings/username/change-options */
    suspend fun getUsernameChangeOptions(): Envelope<UserChangeUsernameOptionsDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/username/change-options")
}
