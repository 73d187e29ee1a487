/*
 * Turns each auth endpoint's response envelope into an ApiResult, treating only success with code
 * "0" (plus non-null data where tokens are expected) as Ok, and otherwise returning an Err with
 * the server message or a fixed fallback. Guest registration, registration and normal login store
 * the tokens in TokenManager and then reset the HTTP client, while the refresh calls only return
 * tokens. Every call runs inside safeApiResult, which marks request start and finish, reports
 * failures and maps exceptions to Err codes and HTTP status.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.AuthApi
import com.dorbevan.tastytown.data.network.mapper.toTokens
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/** 认证 Repository，屏蔽 AuthApi 细节 */
object AuthRepository {
    suspend fun registerGuest(): ApiResult<Tokens> = safeApiResult {
        val env = AuthApi.registerGuest()
        // A successful envelope with null data still takes the Err branch, using the server
        // message or the fallback text.
        if (env.success && env.code == "0" && env.data != null) {
            val tokens = env.data.toTokens()
            // Tokens are stored before the HTTP client is reset for the new session; login and
            // register keep the same order.
            TokenManager.onLogin(tokens)
            AppDI.resetHttpClientForNewSession()
            ApiResult.Ok(tokens)
        } else {
            ApiResult.Err(
                message = env.message ?: "游客试玩失败",
                toast = env.toast,
                code = env.code
            )
        }
    }

    suspend fun register(email: String, password: String): ApiResult<Tokens> = safeApiResult {
        val env = AuthApi.register(email, password)
        if (env.success && env.code == "0" && env.data != null) {
            val tokens = env.data.toTokens()
            TokenManager.onLogin(tokens)
            AppDI.resetHttpClientForNewSession()
            ApiResult.Ok(tokens)
        } else {
            ApiResult.Err(
                message = env.message ?: "注册失败",
                toast = env.toast,
                code = env.code
            )
        }
    }

    suspend fun forgotPassword(email: String): ApiResult<Unit> = safeApiResult {
        val env = AuthApi.forgotPassword(email)
        // No data is checked here, and the Err carries no code, unlike the other failure branches.
        if (env.success && env.code == "0") {
            ApiResult.Ok(Unit)
        } else {
            ApiResult.Err(
                message = env.message ?: "发送失败",
                toast = env.toast
            )
        }
    }

    suspend fun login(username: String, password: String): ApiResult<Tokens> = safeApiResult {
        val env = AuthApi.login(username, password)
        if (env.success && env.code == "0" && env.data != null) {
            val tokens = env.data.toTokens()
            // A non-null cancellation returns Ok with the tokens but stores nothing and leaves the
            // client as is. Otherwise require throws IllegalArgumentException on an empty access
            // token or psid, which the Throwable branch of safeApiResult turns into the generic
            // error message.
            if (tokens.cancellation == null) {
                require(tokens.accessToken.isNotEmpty() && tokens.psid.isNotEmpty())
                TokenManager.onLogin(tokens)
                AppDI.resetHttpClientForNewSession()
            }
            ApiResult.Ok(tokens)
        } else {
            ApiResult.Err(
                message = env.message ?: "登录失败",
                toast = env.toast,
                code = env.code
            )
        }
    }

    suspend fun logout(): ApiResult<Unit> = safeApiResult {
        val env = AuthApi.logout()
        if (env.success && env.code == "0") {
            ApiResult.Ok(Unit)
        } else {
            ApiResult.Err(
                message = env.message ?: "退出失败，请稍后重试",
                toast = env.toast,
                code = env.code
            )
        }
    }

    suspend fun refreshUsingCookie(): ApiResult<Tokens> = safeApiResult {
        val env = AuthApi.refreshUsingCookie()
        if (env.success && env.code == "0" && env.data != null) {
            // Refreshed tokens are returned without being passed to TokenManager or resetting the
            // client.
            ApiResult.Ok(env.data.toTokens())
        } else {
            ApiResult.Err(message = env.message ?: "刷新Token失败", toast = env.toast)
        }
    }

    suspend fun refreshUsingToken(refresh: String): ApiResult<Tokens> = safeApiResult {
        val env = AuthApi.refreshUsingToken(refresh)
        if (env.success && env.code == "0" && env.data != null) {
            ApiResult.Ok(env.data.toTokens())
        } else {
            ApiResult.Err(message = env.message ?: "刷新Token失败", toast = env.toast)
        }
    }

    /** 包装一次接口调用：记录请求起止，并把异常转换为 ApiResult.Err；会话失效时抛出 FlowInterceptException */
    private suspend inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called outside the try, while requestFinished sits in finally, so each started request
        // is marked finished even when an exception is rethrown.
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid-token 401 always escalates. A plain Unauthorized escalates only once
            // TokenManager reports the invalid session as already notified; otherwise it becomes
            // an ordinary Err with status 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // For example, SessionReplaced yields code "200006" and httpStatus 401, while a Client
            // exception yields a null code and its own status value.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            // Any other failure, including the login require check, gives a fixed message with no
            // code or status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
