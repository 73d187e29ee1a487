package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import java.util.concurrent.CancellationException

class TempleRepository {

    suspend fun worship(): ApiResult<TempleWorshipDialogState> {
        // This sits outside the try, so if it throws, the finally never calls requestFinished
        // without a matching start.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.worship()
                // Ok needs all three conditions. For example, success=true with code "1" still
                // gives Err, with the server message or the fallback text when message is null.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(env.message ?: "祈福失败", toastMessage = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the Throwable catch so that an aborted flow is never turned into
                // an Err result.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must reach the coroutine; the Throwable catch would otherwise
                // report it and return an Err.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already reported to the user, aborts the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // This is thrown from inside a catch, so the sibling catches do not handle it;
                    // it leaves the method after the finally runs.
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (e) {
                    is ApiException.UnauthorizedKicked -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                // Auth failures map to 401 and forbidden or banned to 403. Client and Server
                // errors carry their own status, and anything else gets none.
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedKicked,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedExpired,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden,
                    is ApiException.AccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Other failures get a fixed generic message with no error code or HTTP status.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // This runs on every exit, including returns and rethrown exceptions, so every
            // requestStarted gets exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getCompose(): ApiResult<FurnaceComposeDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getCompose()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(env.message ?: "获取合成弹窗信息失败", toastMessage = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not reported or returned as an Err.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already reported to the user, aborts the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (e) {
                    is ApiException.UnauthorizedKicked -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedKicked,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedExpired,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden,
                    is ApiException.AccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Balances the requestStarted call on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }
}
