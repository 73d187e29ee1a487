package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * 用户仓储：封装用户相关网络请求 + ApiResult 转换 + toUiMessage
 */
class UserRepository {

    suspend fun updateHomeLayout(layout: HomeLayout): ApiResult<HomeLayout> =
        safeApiResult {
            val envelope = UserApi.updateHomeLayout(layout.code)
            val data = envelope.data
            // Success needs the flag, code "0" and non-null data together; anything else becomes
            // an Err with the server message or the fallback text.
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(HomeLayout.fromApi(data.homeLayout))
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "首页布局保存失败",
                    serverToast = envelope.toast,
                    serverCode = envelope.code,
                )
            }
        }

    suspend fun getUserSettings(): ApiResult<UserSettingsDto> =
        safeSettingsApiResult {
            val envelope = UserApi.getSettings()
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                HomeLayout.fromApi(data.homeLayout)
                ApiResult.Ok(data)
            } else {
                // Unlike the layout update, this Err carries no serverCode.
                ApiResult.Err(
                    message = envelope.message ?: "获取用户信息失败",
                    serverToast = envelope.toast,
                )
            }
        }

    /**
     * Being inline lets the block call suspend functions of the calling suspend function.
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            // Cancellation and flow interception are rethrown before the broader catches below, so
            // a cancelled coroutine or a forced flow change never turns into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token never comes back as a result; it always leaves as a
            // FlowInterceptException.
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            // A plain Unauthorized escapes only after the invalid session has already been
            // notified; before that it comes back as an Err.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                serverCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200007"
                    is ApiException.UnauthorizedKickedOff -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedKickedOff,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.Unauthorized -> 401

                    is ApiException.Forbidden,
                    is ApiException.VersionUpdateRequired -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            // Any other failure, including one thrown while mapping the data, is reported and
            // shown as the generic server error.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including rethrown exceptions, so each requestStarted is always
            // paired with one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    private inline fun <T> safeSettingsApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reports under the same tag as safeApiResult, so diagnostics cannot tell the two
            // wrappers apart.
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                serverCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200007"
                    is ApiException.UnauthorizedKickedOff -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedKickedOff,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.Unauthorized -> 401

                    is ApiException.Forbidden,
                    is ApiException.VersionUpdateRequired -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
