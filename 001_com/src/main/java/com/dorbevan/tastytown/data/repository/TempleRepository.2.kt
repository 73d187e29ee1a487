package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState
import java.util.concurrent.CancellationException

/**
 * Both methods wrap one call with the same steps: request accounting, the envelope check, and the
 * mapping of failures to results.
 */
class TempleRepository {
    /**
     * Loads the temple lower-level page and maps failures to an [ApiResult.Err].
     */
    suspend fun getLowerPage(): ApiResult<TempleLowerUiState> {
        // This is called outside the try, so if it throws, requestFinished is not called. Once it
        // returns, the finally block pairs it with exactly one requestFinished.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getLowerPage()
                // A result is Ok only when all three hold. A success flag with a non-"0" code, or
                // with null data, still becomes an Err.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    // The built-in text is used only when the server message is null. The toast is
                    // passed through as is.
                    ApiResult.Err(
                        message = env.message ?: "获取灶王神殿下层信息失败",
                        displayText = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // This must come before the Throwable catch; otherwise a flow interrupt would be
                // turned into a generic error result.
                throw e
            } catch (e: CancellationException) {
                // Coroutine cancellation has to propagate, not become an ApiResult.Err through the
                // Throwable catch below.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // reported invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A throw from inside a catch block is not caught by the sibling catches, so
                    // this leaves the method, after the finally block.
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    apiCode = when (e) {
                        is ApiException.BusinessLoginOverdue -> "200007"
                        is ApiException.BusinessKickedOut -> "200005"
                        is ApiException.BusinessPoolRefreshNeed -> "200006"
                        is ApiException.BusinessInvalidUser -> "200004"
                        else -> null
                    },
                    httpCode = when (e) {
                        is ApiException.BusinessLoginOverdue,
                        is ApiException.BusinessKickedOut,
                        is ApiException.BusinessPoolRefreshNeed,
                        is ApiException.BusinessInvalidUser -> 401
                        is ApiException.Forbidden,
                        is ApiException.BusinessForbidden -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Unknown failures get a generic message and no codes.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the elder hall page and maps failures to an [ApiResult.Err].
     */
    suspend fun getElderHallPage(): ApiResult<ElderHallUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getElderHallPage()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取长老大厅信息失败",
                        displayText = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // reported invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    apiCode = when (e) {
                        is ApiException.BusinessLoginOverdue -> "200007"
                        is ApiException.BusinessKickedOut -> "200005"
                        is ApiException.BusinessPoolRefreshNeed -> "200006"
                        is ApiException.BusinessInvalidUser -> "200004"
                        else -> null
                    },
                    httpCode = when (e) {
                        is ApiException.BusinessLoginOverdue,
                        is ApiException.BusinessKickedOut,
                        is ApiException.BusinessPoolRefreshNeed,
                        is ApiException.BusinessInvalidUser -> 401
                        is ApiException.Forbidden,
                        is ApiException.BusinessForbidden -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
