/*
 * Fetches the seat and occupancy rules explanation from PatrolApi and returns the outcome as an
 * ApiResult, so ordinary failures become values rather than exceptions. The request is bracketed
 * by ClientVersionRuntime.requestStarted and requestFinished. A successful envelope is mapped to
 * ExplanationContent, and error envelopes, API exceptions and other throwables become
 * ApiResult.Err. Flow interceptions and cancellation are rethrown to the caller.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.PatrolApi
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import java.util.concurrent.CancellationException

class SeatOccupancyRulesRepository {

    suspend fun getRules(): ApiResult<ExplanationContent> {
        // Paired with requestFinished in the finally block, so a started request is marked
        // finished on every exit path, including rethrows.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = PatrolApi.getSeatOccupancyRules()
            // All three checks must pass; success true with code "1" still yields Err, carrying
            // the envelope message or the fixed fallback text.
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toExplanationContent())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取座位和上座率说明失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Caught ahead of the broader branches so it passes through unchanged and is never
            // reported or turned into Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so the coroutine stops, instead of the Throwable branch turning
            // cancellation into an error result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token always escalates to a flow interception and never produces an Err
            // result.
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            // A plain Unauthorized escalates only after TokenManager reports the invalid session
            // as notified; otherwise it becomes Err with status 401.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // Maps the exception subtype to an optional code and HTTP status; IpRestricted gets
            // its code with status 403, while Client and Server reuse the response status.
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
            // Any other failure is reported under the same tag and returns only a fixed message.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
