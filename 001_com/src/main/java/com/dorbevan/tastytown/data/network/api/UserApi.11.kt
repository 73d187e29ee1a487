package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

// postEnvelope captures the email-requirement context, posts the request and hands the
// decoded envelope to the business-code dispatcher before returning it.
object UserApi {
    /** POST /api/v1/user/settings/email/change/confirm — JSON `{ newEmail, code }`. */
    suspend fun confirmChangeEmail(newEmail: String, code: String): Envelope<UserSettingsDto> =
        AppDI.http.postEnvelope<UserSettingsDto>("/api/v1/user/settings/email/change/confirm") {
            // Content negotiation picks its serializer from this header, so the map is only sent
            // as JSON when it is set.
            contentType(ContentType.Application.Json)
            // The map keys are the JSON field names the endpoint reads, so renaming a key breaks
            // the request.
            setBody(mapOf("newEmail" to newEmail, "code" to code))
        }

    /** POST /api/v1/user/settings/password */
    suspend fun resetPassword(oldPassword: String, newPassword: String): Envelope<String> =
        AppDI.http.postEnvelope<String>("/api/v1/user/settings/password") {
            contentType(ContentType.Application.Json)
            // Both passwords travel as JSON fields in the body, keyed exactly as named here.
            setBody(mapOf("oldPassword" to oldPassword, "newPassword" to newPassword))
        }
}
