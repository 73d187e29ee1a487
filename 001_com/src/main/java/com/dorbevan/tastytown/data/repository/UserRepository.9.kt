package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserChangeAppearanceDto
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult

class UserRepository {
    suspend fun changeAppearance(
        avatarAppearanceId: Long,
        avatarFrameAppearanceId: Long,
    ): ApiResult<UserChangeAppearanceDto> = safeApiResult {
        val envelope = UserApi.changeAppearance(avatarAppearanceId, avatarFrameAppearanceId)
        // Ok only when the success flag is set, code is "0" and data is present. Any other
        // envelope becomes Err, with a fixed message when the server sends none.
        if (envelope.success && envelope.code == "0" && envelope.data != null) {
            ApiResult.Ok(envelope.data)
        } else {
            ApiResult.Err(
                message = envelope.message ?: "更换形象失败",
                toast = envelope.toast,
            )
        }
    }

    suspend fun sendEmailVerificationCode(): ApiResult<UserEmailVerificationCodeDto> = safeApiResult {
        val envelope = UserApi.sendEmailVerificationCode()
        if (envelope.success && envelope.code == "0" && envelope.data != null) {
            ApiResult.Ok(envelope.data)
        } else {
            ApiResult.Err(
                message = envelope.message ?: "验证码发送失败",
                toast = envelope.toast,
            )
        }
    }

    /**
     * The access token is refreshed first. If the refresh fails, its error fields are copied into
     * the result and the bind request is never sent.
     */
    suspend fun bindEmail(
        bindTicket: String,
        email: String,
        code: String?,
    ): ApiResult<Unit> = when (val refresh = ensureFreshAccessToken("bindEmail")) {
        is ApiResult.Err -> ApiResult.Err(
            message = refresh.message,
            toast = refresh.toast,
            errorCode = refresh.errorCode,
            httpCode = refresh.httpCode,
        )

        is ApiResult.Ok -> send("bindEmail") {
            UserApi.bindEmail(bindTicket, email, code)
        }
    }
}
