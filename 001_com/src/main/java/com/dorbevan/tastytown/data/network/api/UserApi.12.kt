package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.TokensResponse
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post

// This file holds one section of the UserApi object: the two suspend calls that
// send a guest email-bind code and confirm a guest email bind. The request-builder
// blocks they use are declared elsewhere in the object:
//   private fun `sendGuestBindEmailCode$lambda$0`(email: String, builder: HttpRequestBuilder): Unit
//   private fun `confirmGuestBindEmail$lambda$0`(email: String, code: String, password: String, builder: HttpRequestBuilder): Unit
object UserApi {
    /**
     * Sends only the email; the request body is built by the private builder helper, not here.
     */
    suspend fun sendGuestBindEmailCode(email: String): Envelope<UserEmailVerificationCodeDto> {
        val client = AppDI.http
        val block: HttpRequestBuilder.() -> Unit = {
            `sendGuestBindEmailCode$lambda$0`(email, this)
        }
        // The context is captured before the request and handed to the business-code dispatch afterwards.
        val emailContext = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/user/settings/email/bind/code", block)
        // The whole response body is decoded as an envelope, so a body of another shape fails
        // here, before any dispatch.
        val env = resp.body<Envelope<UserEmailVerificationCodeDto>>()
        // Dispatch runs before the caller gets the envelope, using the context captured before the
        // request went out.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
    /**
     * Same sequence as sendGuestBindEmailCode, but the envelope carries a TokensResponse.
     */
    suspend fun confirmGuestBindEmail(email: String, code: String, password: String): Envelope<TokensResponse> {
        val client = AppDI.http
        val block: HttpRequestBuilder.() -> Unit = {
            `confirmGuestBindEmail$lambda$0`(email, code, password, this)
        }
        // The context is captured before the request and handed to the business-code dispatch afterwards.
        val emailContext = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/user/settings/email/bind/confirm", block)
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
