package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.post

object UserApi {

    // Posts the code, then hands the envelope and the captured email context to the biz code dispatch.
    suspend fun verifyEmail(code: String): Envelope<UserSettingsDto> {
        val http = AppDI.http
        // Captured before the post suspends, so dispatch gets the email context from when the
        // request was made, not from after the response arrives.
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val response = http.post("/api/v1/user/settings/email/verification/verify") {
            verifyEmailLambda(code, this)
        }
        val envelope = response.body<Envelope<UserSettingsDto>>()
        // Called before returning, so dispatch has handled the envelope before the caller receives
        // it.
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    // Posts the new email, then hands the envelope and the captured email context to the biz code dispatch.
    suspend fun sendChangeEmailCode(newEmail: String): Envelope<UserEmailVerificationCodeDto> {
        val http = AppDI.http
        // Captured before the post, in the same order as in verifyEmail.
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val response = http.post("/api/v1/user/settings/email/change/code") {
            sendChangeEmailCodeLambda(newEmail, this)
        }
        val envelope = response.body<Envelope<UserEmailVerificationCodeDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

}
