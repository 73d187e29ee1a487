/*
 * Wraps the energy-lottery calls for fetching a pool and drawing once, so each returns an
 * ApiResult instead of throwing. Both methods share one shape. ClientVersionRuntime.requestStarted
 * and requestFinished bracket the call. The envelope is accepted only when success, code "0" and
 * non-null data all hold. ApiException becomes an Err with a UI message, an optional code and an
 * HTTP status, and anything else becomes a generic Err. FlowInterceptException and cancellation
 * pass through, and invalid-token cases are escalated to FlowInterceptException.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownLotteryApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryDrawUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryUiState
import java.util.concurrent.CancellationException

/**
 * 能量抽卡仓库。
 *
 * 本仓库仅负责版本统计、Envelope 取值与领域映射、
 * API 异常到 [ApiResult.Err] 的转换，以及致命会话异常透传。
 */
class EnergyLotteryRepository {

    /**
     * Fetches the pool for lotteryCode and maps its data to GemLotteryUiState. The outer
     * try/finally ensures requestFinished runs on every exit, including returns, rethrows and
     * cancellation.
     */
    suspend fun getLottery(lotteryCode: String): ApiResult<GemLotteryUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = TownLotteryApi.getEnergyPool(lotteryCode)
                // All three checks must pass. For example, success=true with code "0" but null
                // data still yields Err, using the fallback text when the server sends no message.
                if (resp.success && resp.code == "0" && resp.data != null) {
                    ApiResult.Ok(resp.data.toDomain())
                } else {
                    ApiResult.Err(
                        message = resp.message ?: "获取抽奖信息失败",
                        toast = resp.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown here because the broad Throwable catch below would otherwise turn a
                // session interception into a generic error.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate; caught as Throwable, it would be reported and
                // returned as an Err to an already-cancelled caller.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // Reported first, then escalated: an invalid token always ends in
                // FlowInterceptException, never in an Err.
                if (e is ApiException.UnauthorizedInvalidToken) {
                    throw FlowInterceptException("invalid_token")
                }
                // A plain Unauthorized escalates only after TokenManager has flagged the invalid
                // session as notified; otherwise it is returned as an Err with httpStatus 401.
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified) {
                    throw FlowInterceptException("invalid_token")
                }
                // code is set for four subtypes only. httpStatus is 401 for auth and session
                // subtypes, 403 for Forbidden and IpRestricted, the response status for Client and
                // Server, and otherwise null. For example, IpRestricted yields code "200005" and
                // httpStatus 403.
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted       -> "200005"
                        is ApiException.SessionReplaced    -> "200006"
                        is ApiException.WeatherChanged     -> "200004"
                        else                               -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.AccountUnavailable,
                        is ApiException.SessionReplaced    -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted       -> 403
                        is ApiException.Client             -> e.status.value
                        is ApiException.Server             -> e.status.value
                        else                               -> null
                    },
                )
            } catch (t: Throwable) {
                // Any other failure, such as a parse error, is reported and collapsed into a fixed
                // message with no code, toast or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Performs one draw for lotteryCode and maps it to GemLotteryDrawUi. Its error handling
     * matches getLottery step for step.
     */
    suspend fun drawLottery(lotteryCode: String): ApiResult<GemLotteryDrawUi> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = TownLotteryApi.drawWithEnergy(lotteryCode)
                // Uses the same acceptance rule as getLottery; a failed draw without a server
                // message falls back to the draw-specific text.
                if (resp.success && resp.code == "0" && resp.data != null) {
                    ApiResult.Ok(resp.data.toDomain())
                } else {
                    ApiResult.Err(
                        message = resp.message ?: "抽奖失败",
                        toast = resp.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                if (e is ApiException.UnauthorizedInvalidToken) {
                    throw FlowInterceptException("invalid_token")
                }
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted       -> "200005"
                        is ApiException.SessionReplaced    -> "200006"
                        is ApiException.WeatherChanged     -> "200004"
                        else                               -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.AccountUnavailable,
                        is ApiException.SessionReplaced    -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted       -> 403
                        is ApiException.Client             -> e.status.value
                        is ApiException.Server             -> e.status.value
                        else                               -> null
                    },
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
