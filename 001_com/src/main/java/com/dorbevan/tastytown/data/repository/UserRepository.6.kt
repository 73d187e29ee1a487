package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameOptionsDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class UserRepository {

    suspend fun submitFeedback(content: String): ApiResult<UserFeedbackItemDto> {
        return safeApiResult(defaultMessage = "反馈提交失败") {
            UserApi.submitFeedback(content)
        }
    }

    suspend fun getUsernameChangeOptions(): ApiResult<UserChangeUsernameOptionsDto> {
        return safeApiResult(defaultMessage = "获取用户名修改规则失败") {
            UserApi.getUsernameChangeOptions()
        }
    }

    // Runs an API call and maps its envelope or failure to an ApiResult; invalid sessions are rethrown as flow intercepts.
    private suspend inline fun <T> safeApiResult(
        defaultMessage: String,
        block: suspend () -> Envelope<T>
    ): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            val resp = block()
            val data = resp.data
            // All three conditions must hold, so a success envelope with a non-zero code or null
            // data still yields Err.
            if (resp.success && resp.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = resp.message ?: defaultMessage,
                    toastMessage = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Listed before the ApiException and Throwable catches so a flow intercept escapes
            // unchanged instead of becoming a generic Err.
            throw e
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops; the Throwable catch below
            // would otherwise swallow it.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            when {
                // A plain Unauthorized is treated as an invalid session only if TokenManager
                // already reports one; otherwise it is returned as an Err with status 401.
                e is ApiException.UnauthorizedInvalidToken ||
                    (
                        e is ApiException.Unauthorized &&
                            TokenManager.isInvalidSessionNotified()
                        ) -> {
                    throw FlowInterceptException("invalid_token")
                }

                else -> ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccessDeniedToken -> "200007"
                        is ApiException.UnauthorizedExpiredToken -> "200005"
                        is ApiException.UnauthorizedMissingToken -> "200006"
                        is ApiException.Forbidden -> "200004"
                        else -> null
                    },
                    statusCode = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.UnauthorizedExpiredToken,
                        is ApiException.UnauthorizedMissingToken -> 401
                        is ApiException.Forbidden,
                        is ApiException.AccessDeniedToken -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            }
        } catch (t: Throwable) {
            // Any other failure is reported and shown only as a generic message, with no code or
            // status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including rethrows, so each requestStarted call is matched
            // by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }
}
