/*
 * Sends the authentication calls (register, login, guest registration, logout, token refresh and
 * password reset) as Ktor POST requests and returns each decoded response envelope. Every method
 * follows the same order: pick a client from AppDI, capture EmailRequirementContext, post, decode
 * the body as an Envelope, pass the envelope and captured context to BizCodeDispatch.dispatch,
 * then return the same envelope. Dispatch always runs before the caller receives the result.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ForgotPasswordRequest
import com.dorbevan.tastytown.data.network.model.LoginRequest
import com.dorbevan.tastytown.data.network.model.RefreshRequest
import com.dorbevan.tastytown.data.network.model.RegisterRequest
import com.dorbevan.tastytown.data.network.model.TokensResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * A singleton with no state of its own, so its methods do not depend on each other or on call
 * order.
 */
object AuthApi {

    /** POST `/api/v1/auth/register`：用户已输入 email + password。 */
    suspend fun register(email: String, password: String): Envelope<TokensResponse> {
        val http = AppDI.loginHttp
        // Captured before the suspending post, so dispatch gets the context as it was when the
        // call began, not as it is after the response arrives.
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/auth/register") {
            setBody(RegisterRequest(email, password))
        }
        // Ktor's body() throws if the response cannot be decoded as this type, and then dispatch
        // is never reached.
        val env = resp.body<Envelope<TokensResponse>>()
        // Runs for every decoded envelope, whatever its code, and the envelope is returned
        // unchanged afterwards.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/login`：使用 loginHttp。 */
    suspend fun login(username: String, password: String): Envelope<TokensResponse> {
        val http = AppDI.loginHttp
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/auth/login") {
            setBody(LoginRequest(username, password))
        }
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/logout`：通知服务端登出。 */
    suspend fun logout(): Envelope<String> {
        // Unlike every other method here, logout uses AppDI.http rather than AppDI.loginHttp.
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/auth/logout")
        val env = resp.body<Envelope<String>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/refresh`：body 传 refreshToken。统一走 Envelope 派发。 */
    suspend fun refreshUsingToken(refresh: String): Envelope<TokensResponse> {
        val http = AppDI.loginHttp
        val emailContext = EmailRequirementContext.capture()
        // Uses the same path as refreshUsingCookie, but this variant sends the refresh token in a
        // RefreshRequest body.
        val resp = http.post("/api/v1/auth/refresh") {
            setBody(RefreshRequest(refresh))
        }
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/refresh`：不在 body 带 refreshToken。 */
    suspend fun refreshUsingCookie(): Envelope<TokensResponse> {
        val http = AppDI.loginHttp
        val emailContext = EmailRequirementContext.capture()
        // Sends no body, so the request carries no refresh token of its own.
        val resp = http.post("/api/v1/auth/refresh")
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/register/guest`：不需要用户输入。 */
    suspend fun registerGuest(): Envelope<TokensResponse> {
        val http = AppDI.loginHttp
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/auth/register/guest")
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** POST `/api/v1/auth/password/forgot`.（纯消息 envelope） */
    suspend fun forgotPassword(email: String): Envelope<Unit> {
        val http = AppDI.loginHttp
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/auth/password/forgot") {
            setBody(ForgotPasswordRequest(email))
        }
        // The Unit payload means callers can only use the envelope's other fields.
        val env = resp.body<Envelope<Unit>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
