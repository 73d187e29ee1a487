package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserFeedbackSeenProgress
import com.dorbevan.tastytown.data.network.model.UserFeedbackSummaryDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

// Suspend calls that fetch user feedback data and turn the result or any failure into an ApiResult.
class UserRepository {
    suspend fun getFeedbackSummary(): ApiResult<UserFeedbackSummaryDto> {
        // Every requestStarted is paired with the requestFinished in the finally block, so the
        // count also closes on rethrown cancellations and flow interrupts.
        ClientVersionRuntime.requestStarted()
        try {
            val envelope = UserApi.getFeedbackSummary()
            val data = envelope.data
            // Ok needs all three: success, code "0" and non-null data. A successful envelope
            // without data still becomes an Err.
            return if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                // The server message wins; the fixed text is used only when it is null. The toast
                // is passed through unchanged, even when null.
                ApiResult.Err(
                    message = envelope.message ?: "反馈进展加载失败",
                    toastMessage = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown before the ApiException and Throwable branches so they are not turned into
            // an Err result.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate; the Throwable branch below would otherwise
            // swallow it.
            throw e
        } catch (e: ApiException) {
            // Reported before the session check, so errors that interrupt the flow are reported
            // too.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already reported, interrupts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Index of the exception's type, as resolved by the type switches of this class.
            val subCode = when (subCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpCode = when (httpStatusIndex(e, 0)) {
                // Indices 0–3 map to 401 and 4–5 to 403. Indices 6 and 7 take the status carried
                // by the exception. Any other index gives no HTTP code.
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = message,
                subCode = subCode,
                httpCode = httpCode,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Non-API failures get only a fixed message, with no subCode or httpCode.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same envelope and error handling as getFeedbackSummary. On success it returns the summary
     * the server sends back.
     */
    suspend fun readFeedbackProgress(items: List<UserFeedbackSeenProgress>): ApiResult<UserFeedbackSummaryDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val envelope = UserApi.readFeedbackProgress(items)
            val data = envelope.data
            return if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "反馈进展已读同步失败",
                    toastMessage = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already reported, interrupts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Index of the exception's type, as resolved by the type switches of this class.
            val subCode = when (subCodeIndexForProgress(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpCode = when (httpStatusIndexForProgress(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = message,
                subCode = subCode,
                httpCode = httpCode,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
