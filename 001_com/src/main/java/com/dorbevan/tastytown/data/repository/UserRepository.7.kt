package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Each call wraps the network request and turns failures into ApiResult.Err, except session loss
 * and cancellation, which propagate.
 */
object UserRepository {


    suspend fun changeUsername(newTownName: String): ApiResult<UserChangeUsernameDto> {
        // Paired with requestFinished in finally, so every exit, including rethrows, ends the
        // request.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.changeUsername(newTownName)
                // A reply counts as success only when success is true, code is "0" and data is
                // present; a successful envelope without data still becomes Err.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(message = env.message ?: "用户名修改失败", toast = env.toast)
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
                    // Thrown from inside a catch clause, so the later Throwable clause does not
                    // catch it.
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Server error code and HTTP status by kind of failure
                val code = when (errorCodeKind(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val status = when (errorStatusKind(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    // Kind 6 must only come with ApiException.Client (kind 7 with Server);
                    // otherwise the cast throws, and that exception escapes this method.
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, code = code, status = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same error handling as changeUsername, using the town-specific kind lookups.
     */
    suspend fun getTownIdChangeOptions(): ApiResult<UserChangeTownIdOptionsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.getTownIdChangeOptions()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(message = env.message ?: "获取小镇 ID 修改规则失败", toast = env.toast)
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
                val message = e.toUiMessage()
                // Server error code and HTTP status by kind of failure
                val code = when (townErrorCodeKind(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val status = when (townErrorStatusKind(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, code = code, status = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
