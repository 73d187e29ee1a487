/*
 * Runs one API call between requestStarted and requestFinished and converts its Envelope, or a
 * thrown failure, into an ApiResult. The call runs first, then the mapper on non-null data. Any
 * Throwable other than the rethrown kinds becomes an Err, which the caller must inspect.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * The request wrapper of the repositories below (daily activity, restaurant activity, weather,
 * medal catalog), in the same steps as their siblings: Ok only for success, code "0" and data;
 * otherwise the server message (or [fallbackMessage]) with its toast; an API failure maps to
 * code and HTTP status, an invalid session aborts the flow.
 */
internal suspend fun <T, R> envelopeResult(
    fallbackMessage: String,
    call: suspend () -> Envelope<T>,
    map: (T) -> R,
): ApiResult<R> {
    // Called before the try, so finally pairs a finish only with a start that returned.
    ClientVersionRuntime.requestStarted()
    return try {
        val env = call()
        val data = env.data
        if (env.success && env.code == "0" && data != null) {
            // map runs inside the try, so a mapper exception ends in the generic Throwable branch.
            ApiResult.Ok(map(data))
        } else {
            ApiResult.Err(message = env.message ?: fallbackMessage, toast = env.toast)
        }
    } catch (e: FlowInterceptException) {
        // These two rethrows sit above the broad catches; otherwise cancellation or an
        // interception would become an Err.
        throw e
    } catch (e: CancellationException) {
        throw e
    } catch (e: ApiException) {
        ClientDiagnostics.report("safeApiResult", e)
        // Reported before this check, so intercepted failures are logged too. The throw from this
        // catch skips the Throwable clause and leaves after finally.
        if (e is ApiException.UnauthorizedInvalidToken ||
            (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            throw FlowInterceptException("invalid_token")
        }
        // Example: IpRestricted gives code 200005 and httpStatus 403, and a Client exception with
        // status 404 gives code null and httpStatus 404.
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
            },
        )
    } catch (t: Throwable) {
        ClientDiagnostics.report("safeApiResult", t)
        ApiResult.Err("服务器开小差了，请稍后再试")
    } finally {
        ClientVersionRuntime.requestFinished()
    }
}
