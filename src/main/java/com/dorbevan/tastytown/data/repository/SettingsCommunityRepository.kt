/*
 * Wraps three settings-community endpoints from SettingsCommunityApi and turns each response
 * envelope into an ApiResult for callers. Each method calls ClientVersionRuntime.requestStarted,
 * fetches the envelope, and returns Ok only when the success flag is set, the code is "0" and data
 * is non-null. The payload is mapped with toContract or toUiState, while policy URLs are returned
 * as the DTO itself. API exceptions are reported to ClientDiagnostics and converted to Err with a
 * UI message, an optional business code and an optional HTTP status, except invalid-token cases,
 * which escalate as FlowInterceptException. Cancellation and intercept exceptions are rethrown
 * unchanged, and any other throwable becomes Err with a fixed fallback message.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SettingsCommunityApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.PolicyUrlsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.settings.state.SupportTownUiState
import java.util.concurrent.CancellationException

/**
 * Holds no state, but the three methods repeat the same envelope check and exception mapping, so a
 * change to one usually needs the same edit in the other two.
 */
class SettingsCommunityRepository {
    suspend fun getQqGroupConfig(): ApiResult<QqGroupJoinConfig> {
        // Every exit, including the rethrows below, runs the finally block that calls
        // requestFinished, so started and finished calls stay paired one to one.
        ClientVersionRuntime.requestStarted()
        try {
            val env = SettingsCommunityApi.getQqGroupConfig()
            val data = env.data
            // All three conditions must hold: success = true with code "0" but null data still
            // goes to Err, using the envelope message or the fallback literal when message is
            // null.
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toContract())
            } else {
                // Business failures pass the envelope's toast along and leave code and httpStatus
                // unset.
                ApiResult.Err(
                    env.message ?: "\u5b98\u65b9\u7fa4\u914d\u7f6e\u52a0\u8f7d\u5931\u8d25",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // This clause comes before the Throwable handler so intercept signals reach the flow
            // layer instead of being turned into an Err.
            throw e
        } catch (e: CancellationException) {
            // On the JVM, the coroutine CancellationException is this type, so rethrowing lets
            // cancellation propagate instead of becoming an Err.
            throw e
        } catch (e: ApiException) {
            // The exception is reported before the token check, so invalid-token failures are
            // still logged even though they escalate.
            ClientDiagnostics.report("safeApiResult", e)
            // 无效 token 或已提示过会话失效时交给流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An exception thrown inside a catch block is not caught by the sibling Throwable
                // clause, so this leaves the method after the finally block runs.
                throw FlowInterceptException("invalid_token")
            }
            // For example, SessionReplaced gives code "200006" with status 401, and Forbidden
            // gives no code with 403. WeatherChanged gives "200004" with no status. Client and
            // Server carry their own status value. A plain Unauthorized before the session-invalid
            // notice lands here with 401.
            return ApiResult.Err(
                e.toUiMessage(),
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
            // Any other throwable ends here, and its detail is replaced by the fixed fallback
            // message.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // This runs after both returns and rethrows.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 协议链接：成功返回 [ApiResult.Ok]；业务/网络失败详见 [ApiResult.Err]。 */
    suspend fun getPolicyUrls(): ApiResult<PolicyUrlsDto> {
        // Uses the same bracketing, envelope check and exception mapping as getQqGroupConfig.
        ClientVersionRuntime.requestStarted()
        try {
            val env = SettingsCommunityApi.getPolicyUrls()
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The DTO is returned as received, with no mapping step, unlike the other two
                // methods.
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    env.message ?: "\u534f\u8bae\u94fe\u63a5\u52a0\u8f7d\u5931\u8d25",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 无效 token 或已提示过会话失效时交给流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // This escalates under the same two conditions as in getQqGroupConfig.
                throw FlowInterceptException("invalid_token")
            }
            // The code and status mapping here must match the copies in the other two methods.
            return ApiResult.Err(
                e.toUiMessage(),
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
            return ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // This pairs with requestStarted on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Follows the same flow, but a successful payload is converted with toUiState into the support
     * screen state.
     */
    suspend fun getSupportTownConfig(): ApiResult<SupportTownUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = SettingsCommunityApi.getSupportTownConfig()
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The mapping runs only after data has been checked for null.
                ApiResult.Ok(data.toUiState())
            } else {
                ApiResult.Err(
                    env.message ?: "\u652f\u6301\u5c0f\u9547\u914d\u7f6e\u52a0\u8f7d\u5931\u8d25",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 无效 token 或已提示过会话失效时交给流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // This escalates invalid tokens exactly as the other two methods do.
                throw FlowInterceptException("invalid_token")
            }
            // This mapping is the third copy, so edits to codes or statuses must be made in all
            // three.
            return ApiResult.Err(
                e.toUiMessage(),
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
            // Non-API failures are logged under the same diagnostics tag as API exceptions.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // This closes the bracket that was opened by requestStarted.
            ClientVersionRuntime.requestFinished()
        }
    }
}
