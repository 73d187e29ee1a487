/*
 * Runs the client version check and turns either the API response or a thrown error into an
 * ApiResult. Each call is bracketed by ClientVersionRuntime.requestStarted and requestFinished;
 * the second runs in finally, so it runs on success, error or cancellation. FlowInterceptException
 * and CancellationException are rethrown. An ApiException becomes an Err with a mapped code and
 * HTTP status, and any other throwable becomes an Err with a generic message.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ClientVersionApi
import com.dorbevan.tastytown.data.network.model.ClientVersionCheckDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

class ClientVersionRepository {
    suspend fun check(): ApiResult<ClientVersionCheckDto> {
        ClientVersionRuntime.requestStarted()
        return try {
            val response = ClientVersionApi.check()
            val data = response.data
            // Success needs all three: the success flag, code "0" and non-null data, so
            // success=true with code "1" still ends in Err.
            if (response.success && response.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                // Uses the server toast first, then its message, then a fixed fallback text.
                ApiResult.Err(response.toast ?: response.message ?: "版本检查失败")
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already notified, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Session failures map to 401 and access restrictions to 403. Client and Server errors
            // keep their own status, and any other exception gives null.
            val status = when (e) {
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
            ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
