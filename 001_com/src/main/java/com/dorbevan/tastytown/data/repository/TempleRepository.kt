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
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import java.util.concurrent.CancellationException

// Loaders for the upper and middle Temple pages. Each request is bracketed by
// ClientVersionRuntime.requestStarted()/requestFinished(); API errors are reported and mapped
// to ApiResult.Err, while an invalid session is escalated as a FlowInterceptException.
object TempleRepository {
    suspend fun getUpperPage(): ApiResult<TempleUpperUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getUpperPage()
                // Success needs all three: the success flag, code "0" and non-null data; otherwise
                // the server message or the fallback text is returned, with the toast code passed
                // through.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(message = env.message ?: "获取灶王神殿上层信息失败", toastCode = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Rethrown first so an escalated session failure is not swallowed by the
                // ApiException or Throwable catches.
                throw e
            } catch (e: CancellationException) {
                // Coroutine cancellation must propagate, so it is rethrown before the Throwable
                // catch below can turn it into an Err.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid-token error always escalates; a plain Unauthorized escalates only
                // once the invalid session has already been notified.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // The case helpers map the exception type to a branch index.
                val errorCode = when (upperErrorCodeCase(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (upperHttpStatusCase(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    // The casts hold only while the helper returns 6 solely for Client and 7
                    // solely for Server.
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Any other failure gets a generic message with no errorCode or httpStatus.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit, including rethrows, so each requestStarted() is paired with
            // exactly one requestFinished().
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow as getUpperPage, using the middle-page endpoint and case helpers.
     */
    suspend fun getMiddlePage(): ApiResult<TempleMiddleUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getMiddlePage()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(message = env.message ?: "获取灶王神殿中层信息失败", toastCode = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // The case helpers map the exception type to a branch index.
                val errorCode = when (middleErrorCodeCase(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (middleHttpStatusCase(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
