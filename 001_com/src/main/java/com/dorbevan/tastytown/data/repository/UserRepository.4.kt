package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserBlacklistRemoveDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackPageDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/** 用户模块数据仓库：负责黑名单与反馈相关 API 的数据获取。 */
class UserRepository {
    /**
     * Removes a user from the blacklist. Failures come back as ApiResult.Err, except invalid-token
     * flow intercepts and cancellation, which are thrown.
     */
    suspend fun removeBlacklist(blockedUserId: Long): ApiResult<UserBlacklistRemoveDto> {
        // Paired with requestFinished in the finally block, so the count stays balanced even when
        // an exception is rethrown.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.removeBlacklist(blockedUserId)
                // All three must hold. A successful envelope whose data is null still counts as a
                // failure.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    // The server message takes priority, with this text used only when it is null.
                    ApiResult.Err(env.message ?: "解除拉黑失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Must come before the Throwable catch, or flow intercepts would be swallowed into
                // a generic error.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of turning into an error
                // result.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效，或会话失效已提示过的未授权错误，交由流程拦截处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A throw inside a catch clause is not caught by the later catch clauses of
                    // the same try, so this escapes the Throwable handler.
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    e.toUiMessage(),
                    errorCode = when (e) {
                        is ApiException.UnauthorizedKicked -> "200007"
                        is ApiException.UnauthorizedExpired -> "200005"
                        is ApiException.UnauthorizedInvalidToken -> "200006"
                        is ApiException.Unauthorized -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.UnauthorizedKicked,
                        is ApiException.UnauthorizedExpired,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.Unauthorized -> 401
                        is ApiException.Forbidden,
                        is ApiException.AccountBanned -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Any other failure gets only this generic message, with no error code or HTTP
                // status.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same request and error flow as removeBlacklist. The paging values are passed through
     * unchecked.
     */
    suspend fun getFeedback(page: Int, pageSize: Int): ApiResult<UserFeedbackPageDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.getFeedback(page, pageSize)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "反馈记录加载失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效，或会话失效已提示过的未授权错误，交由流程拦截处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    e.toUiMessage(),
                    errorCode = when (e) {
                        is ApiException.UnauthorizedKicked -> "200007"
                        is ApiException.UnauthorizedExpired -> "200005"
                        is ApiException.UnauthorizedInvalidToken -> "200006"
                        is ApiException.Unauthorized -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.UnauthorizedKicked,
                        is ApiException.UnauthorizedExpired,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.Unauthorized -> 401
                        is ApiException.Forbidden,
                        is ApiException.AccountBanned -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
