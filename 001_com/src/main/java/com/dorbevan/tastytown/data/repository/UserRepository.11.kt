package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class UserRepository {
    suspend fun confirmChangeEmail(newEmail: String, code: String): ApiResult<UserSettingsDto> {
        // Each requestStarted is paired with requestFinished in the finally block, which runs even
        // after the inner return or a rethrow.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.confirmChangeEmail(newEmail, code)
                // Ok needs success, code "0" and non-null data. Anything else becomes Err with the
                // server message, or the fallback text if there is none.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "\u90ae\u7bb1\u66f4\u6362\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // This is rethrown before the generic Throwable catch so the flow still sees it
                // and it is not turned into an error result.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate for coroutine cancellation to work, so it is never
                // wrapped as an error result.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed on to the flow instead of being shown as an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // An exception thrown inside this catch is not caught by the sibling Throwable
                    // catch, so it leaves the method after the finally block runs.
                    throw FlowInterceptException("invalid_token")
                }
                // The first matching branch wins, so Unauthorized stays after the more specific
                // auth cases.
                val errorCode = when (e) {
                    is ApiException.UnauthorizedSessionReplaced -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                val status = when (e) {
                    is ApiException.UnauthorizedSessionReplaced,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenAccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = errorCode, status = status)
            } catch (t: Throwable) {
                // Unexpected failures carry no code or status, only the fixed fallback message.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun resetPassword(oldPassword: String, newPassword: String): ApiResult<Unit> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.resetPassword(oldPassword, newPassword)
                // No payload is expected, so unlike the email change a null data field still
                // counts as success.
                if (env.success && env.code == "0") {
                    ApiResult.Ok(Unit)
                } else {
                    ApiResult.Err(env.message ?: "\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed on to the flow instead of being shown as an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (e) {
                    is ApiException.UnauthorizedSessionReplaced -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                val status = when (e) {
                    is ApiException.UnauthorizedSessionReplaced,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenAccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = errorCode, status = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
