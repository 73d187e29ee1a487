package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserAppearanceChangeOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

// Suspending user calls that change a town ID and load appearance options,
// mapping their API failures to result values.
class UserRepository {

    suspend fun changeTownId(newTownId: String): ApiResult<UserChangeTownIdDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.changeTownId(newTownId)
            // All three must hold; a successful envelope with null data still becomes an Err.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "小镇 ID 修改失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Caught ahead of the ApiException and Throwable branches so an interrupt raised
            // further down is passed on rather than turned into an Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of becoming an error
            // result.
            throw e
        } catch (e: ApiException) {
            // Reported before the session check, so interrupted failures are also recorded.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session interrupts the flow instead of yielding an error result
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (changeTownErrorCode(e, 0)) {
                    // Only helper results 0 to 3 carry a code; any other value leaves it null.
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                },
                statusCode = when (changeTownErrorStatus(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    // Relies on changeTownErrorStatus returning 6 only for Client and 7 only for
                    // Server, or the cast fails.
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            // Any other failure gets a generic message with no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including rethrows, so each requestStarted is matched by exactly
            // one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getAppearanceChangeOptions(): ApiResult<UserAppearanceChangeOptionsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.getAppearanceChangeOptions()
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取形象列表失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Same ordering as in changeTownId: flow interrupts pass through untouched.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session interrupts the flow instead of yielding an error result
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (appearanceErrorCode(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                },
                statusCode = when (appearanceErrorStatus(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    // Same rule: 6 must mean Client and 7 Server for these casts.
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
