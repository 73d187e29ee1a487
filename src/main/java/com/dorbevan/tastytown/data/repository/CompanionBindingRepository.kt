/*
 * Exposes four companion-binding calls, each of which runs its API request through one shared
 * wrapper that returns an ApiResult instead of throwing. The wrapper marks the request as started
 * and finished with ClientVersionRuntime, and only a fully successful envelope becomes Ok.
 * Server-side refusals and ApiException cases become Err with a message, a code and an HTTP
 * status. Flow interrupts, cancellation and invalid-session cases are rethrown to the caller.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.CompanionBindingApi
import com.dorbevan.tastytown.data.network.model.CompanionBindingCodeDto
import com.dorbevan.tastytown.data.network.model.CompanionGameBindingDto
import com.dorbevan.tastytown.data.network.model.CompanionUnbindRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * 助手绑定仓库：将绑定接口返回的 [Envelope] 统一转换为 [ApiResult]。
 */
class CompanionBindingRepository {
    suspend fun binding(): ApiResult<CompanionGameBindingDto> = call { CompanionBindingApi.binding() }

    suspend fun code(): ApiResult<CompanionBindingCodeDto> = call { CompanionBindingApi.code() }

    suspend fun generate(): ApiResult<CompanionBindingCodeDto> = call { CompanionBindingApi.generate() }

    suspend fun unbind(request: CompanionUnbindRequest): ApiResult<CompanionGameBindingDto> =
        call { CompanionBindingApi.unbind(request) }

    /**
     * Every public method delegates here, so this is the one place where envelope and error rules
     * for the binding endpoints are enforced.
     */
    private suspend fun <T> call(block: suspend () -> Envelope<T>): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = block()
            val data = env.data
            // All three checks must pass: a success flag with a non-"0" code, or a "0" code with
            // null data, still yields Err.
            if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    env.message ?: "助手绑定暂时不可用",
                    toast = env.toast,
                    code = env.code,
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown so that an upstream flow interception is not swallowed by the generic
            // Throwable branch below.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate so coroutine cancellation keeps working; without this it
            // would be turned into an Err result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized response after the session was already flagged, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                // Escalated as a flow interception rather than returned, so the caller never sees
                // an ordinary Err for these cases.
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Only these four exception types carry a code; for example, IpRestricted yields code
            // "200005" and status 403.
            val code =
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
            // Client and Server errors keep their real status value; unmatched types leave the
            // status null.
            val status =
                when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    -> 401
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced,
                    -> 401
                    is ApiException.Forbidden, -> 403
                    is ApiException.IpRestricted,
                    -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            ApiResult.Err(
                message = message,
                code = code,
                httpStatus = status,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any other failure gets a fixed message with no code or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every path, including rethrows, so each requestStarted call is matched by
            // one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }
}
