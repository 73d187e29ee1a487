package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.UserChangeAppearanceDto
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.setBody
import io.ktor.http.Parameters

/**
 * 用户相关接口。
 */
object UserApi {

    /**
     * 切换头像展示与头像框
     *
     * POST /api/v1/user/settings/appearance
     */
    suspend fun changeAppearance(

        avatarAppearanceId: Long,

        avatarFrameAppearanceId: Long,

    ): Envelope<UserChangeAppearanceDto> {
        return AppDI.http.postEnvelope("/api/v1/user/settings/appearance") {
            // Sent as a URL-encoded form rather than JSON, so the server reads these as form
            // fields.
            setBody(FormDataContent(
                Parameters.build {
                    // Both IDs go out as plain decimal text, for example 42L becomes "42".
                    append("avatar_appearance_id", avatarAppearanceId.toString())
                    append("avatar_frame_appearance_id", avatarFrameAppearanceId.toString())
                }))
        }
    }


    /**
     * 发送邮箱验证码
     *
     * POST /api/v1/user/settings/email/verification/code
     */
    suspend fun sendEmailVerificationCode(
    ): Envelope<UserEmailVerificationCodeDto> {
        // Posts with no body; nothing in the request names the email address.
        return AppDI.http.postEnvelope("/api/v1/user/settings/email/verification/code")
    }

}
