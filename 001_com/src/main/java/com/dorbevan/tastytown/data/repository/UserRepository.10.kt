package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class UserRepository {

    suspend fun verifyEmail(code: String): ApiResult<UserSettingsDto> {
        // Every request marked started here is matched by requestFinished in the finally block,
        // even when the call throws or is cancelled.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.verifyEmail(code)
                // Only a successful envelope with code "0" and non-null data counts as Ok; any
                // other envelope becomes Err with the server message, or the fallback text if
                // there is none.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "验证码错误或已失效", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // These two are rethrown before the broader catches so that the Throwable branch
                // never turns cancellation or a flow interrupt into an Err.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // This is reported before the token check, so invalid-token failures are also
                // logged.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized error after the session was already
                // reported as invalid, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    e.toUiMessage(),
                    code = when (errorMessageCode(e, 0)) {
                        // Indices outside 0–3 leave the error code null.
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatus = when (errorStatusCode(e, 0)) {
                        // Indices outside 0–7 leave httpStatus null.
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        // Index 6 must only come for ApiException.Client and 7 only for
                        // ApiException.Server, or these casts throw.
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                // Any other failure is logged and returned as a generic Err with no code or
                // status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow as verifyEmail, with its own fallback text and its own index helpers.
     */
    suspend fun sendChangeEmailCode(newEmail: String): ApiResult<UserEmailVerificationCodeDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.sendChangeEmailCode(newEmail)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "验证码发送失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized error after the session was already
                // reported as invalid, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    e.toUiMessage(),
                    code = when (changeEmailMessageCode(e, 0)) {
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatus = when (changeEmailStatusCode(e, 0)) {
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
