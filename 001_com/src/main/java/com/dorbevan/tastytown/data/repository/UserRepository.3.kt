package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateReadDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class UserRepository {
    suspend fun markLatestTownUpdateAsRead(): ApiResult<UserTownUpdateReadDto> =
        safeApiResult {
            val env = UserApi.markLatestTownUpdateAsRead()
            // Success needs the flag, code "0" and non-null data together; a successful envelope
            // without data still becomes an error.
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "小镇更新已读状态同步失败",
                    backendMessageMaybe = env.toast,
                )
            }
        }

    suspend fun getBlacklist(
        page: Int,
        pageSize: Int,
    ): ApiResult<UserBlacklistPageDto> =
        safeApiResult {
            val env = UserApi.getBlacklist(page = page, pageSize = pageSize)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "黑名单加载失败",
                    backendMessageMaybe = env.toast,
                )
            }
        }

    // Tracks the request in the version runtime and turns failures into error results;
    // an invalid session is escalated as a flow interception instead.
    private suspend inline fun <T> safeApiResult(
        crossinline block: suspend () -> ApiResult<T>,
    ): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            // Rethrown before the Throwable catch below, so an invalid-session escalation from
            // inside the block is not turned into an error result.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate so the coroutine actually stops instead of being
            // reported as a server failure.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized escalates only after an invalid session was already notified;
            // otherwise it returns as an error with code 200007 and status 401.
            if (
                e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                codeMaybe =
                    when (e) {
                        is ApiException.Unauthorized -> "200007"
                        is ApiException.UnauthorizedSessionReset -> "200005"
                        is ApiException.UnauthorizedInvalidToken -> "200006"
                        is ApiException.Forbidden -> "200004"
                        else -> null
                    },
                httpStatusMaybe =
                    when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedSessionReset,
                        is ApiException.UnauthorizedInvalidToken,
                        -> 401

                        is ApiException.Forbidden -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
            )
        } catch (t: Throwable) {
            // Anything that is not an ApiException collapses to one generic message with no code
            // or HTTP status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including the rethrows above, so each requestStarted call is
            // balanced.
            ClientVersionRuntime.requestFinished()
        }
    }
}
