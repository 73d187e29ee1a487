package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toOilExpansionDialogState
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeInfoResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Each call turns a RestApi request into an ApiResult. Failures come back as Err, except flow
 * interrupts and cancellation, which propagate.
 */
object RestaurantRepository {

    suspend fun getOilCanUpgradeInfo(): ApiResult<OilCanUpgradeInfoData> {
        // Paired with requestFinished() in the finally block.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.getOilCanUpgradeInfo()
            val data: OilCanUpgradeInfoResponse? = env.data
            // Ok needs success, code "0" and non-null data. Any other envelope becomes Err with
            // the server message or the fallback text. A negative capacity is clamped, e.g. -20 ->
            // 0.
            if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(
                    OilCanUpgradeInfoData(
                        iconUrl = data.iconUrl,
                        currentOilCapacityMl = data.currentOilCapacityMl.coerceAtLeast(0),
                        maxLevel = data.maxLevel,
                        dialogState = data.toOilExpansionDialogState()
                    )
                )
            } else ApiResult.Err(env.message ?: "获取油壶扩容信息失败", toast = env.toast)
        } catch (e: FlowInterceptException) {
            // Rethrown before the ApiException and Throwable clauses so an interrupted flow never
            // becomes an ApiResult.Err.
            throw e
        } catch (e: CancellationException) {
            throw e                                                            // 取消传播，不吞
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断流程
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An invalid token, or any Unauthorized after the invalid session was already
                // notified, aborts the flow instead of returning Err.
                throw FlowInterceptException("invalid_token")
            }
            // Unauthorized kinds that were not aborted above end up here. Subcode and HTTP status
            // stay null for kinds not listed.
            ApiResult.Err(
                message = e.toUiMessage(),
                tokenExceptionSubCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedMissingToken -> "200004"
                    is ApiException.UnauthorizedSessionExpired -> "200006"
                    is ApiException.UnauthorizedTenantUnavailable -> "200007"
                    else -> null
                },
                httpStatusCode = when (e) {
                    is ApiException.UnauthorizedMissingToken,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedSessionExpired,
                    is ApiException.UnauthorizedTenantUnavailable -> 401
                    is ApiException.Permission -> 403
                    is ApiException.NotFound -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (e: Throwable) {
            // Any other failure is reported and mapped to a generic Err, not rethrown.
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, the rethrows included, so each requestStarted() is matched by
            // one requestFinished().
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same envelope and exception handling as getOilCanUpgradeInfo, applied to goodsId.
     */
    suspend fun upgradeOilCan(goodsId: Long): ApiResult<OilCanUpgradeResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.upgradeOilCan(goodsId)
            val data: OilCanUpgradeResponse? = env.data
            if (env.success && env.code == "0" && data != null) {
                // Current oil volume is converted with toInt() and then clamped at 0, so -5
                // becomes 0.
                ApiResult.Ok(
                    OilCanUpgradeResult(
                        message = data.message,
                        oilLevel = data.oilLevel,
                        oilCapacityMl = data.oilCapacityMl,
                        oilCurrentMl = data.oilCurrentMl.toInt().coerceAtLeast(0)
                    )
                )
            } else ApiResult.Err(env.message ?: "油壶扩容失败", toast = env.toast)
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e                                                            // 取消传播，不吞
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断流程
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                tokenExceptionSubCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedMissingToken -> "200004"
                    is ApiException.UnauthorizedSessionExpired -> "200006"
                    is ApiException.UnauthorizedTenantUnavailable -> "200007"
                    else -> null
                },
                httpStatusCode = when (e) {
                    is ApiException.UnauthorizedMissingToken,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedSessionExpired,
                    is ApiException.UnauthorizedTenantUnavailable -> 401
                    is ApiException.Permission -> 403
                    is ApiException.NotFound -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
