package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

// Both requests go through the envelope helpers, which capture the email
// requirement context and hand the decoded envelope to the business-code dispatcher.
object UserApi {
    /**
     * The argument goes out as the POST body inside UserChangeUsernameRequest; the result type
     * comes from postEnvelope rather than being declared here.
     */
    suspend fun changeUsername(newTownName: String) = AppDI.http.postEnvelope<UserChangeUsernameDto>("/api/v1/user/settings/username") {
        setBody(UserChangeUsernameRequest(newTownName))
    }

    /**
     * Read-only GET with no body; callers receive the whole envelope, not only the options DTO.
     */
    suspend fun getTownIdChangeOptions(): Envelope<UserChangeTownIdOptionsDto> {
        return AppDI.http.getEnvelope("/api/v1/user/settings/town-id/change-options")
    }
}
