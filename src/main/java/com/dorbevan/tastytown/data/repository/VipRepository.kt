/*
 * Loads the VIP dialog and opens a VIP plan through VipApi, turning each response envelope into an
 * ApiResult that pairs the mapped dialog state with an asset snapshot. Both public calls run
 * inside safeApiResult, so each request is bracketed by ClientVersionRuntime start and finish
 * calls, and thrown exceptions become an Err unless rethrown. A response counts as success only
 * when success is true, code is "0" and data is present.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.VipApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.model.GlobalAssetSnapshotResponse
import com.dorbevan.tastytown.data.network.model.VipDialogResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.VipDialogState
import java.util.concurrent.CancellationException

class VipRepository {
    /**
     * Only yuanbao is set in the returned snapshot, so its other constructor parameters take their
     * defaults.
     */
    suspend fun getVipDialog(): ApiResult<AssetOperationResult<VipDialogState>> = safeApiResult {
        val env = VipApi.getVipDialog()
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data!!
            val state = data.toDomain()
            // A null balance throws IllegalArgumentException, which safeApiResult turns into the
            // generic retry Err rather than the envelope's message.
            val globalTotalBalance = requireNotNull(data.yuanbaoBalance)
            ApiResult.Ok(
                assetOperation(
                    data = state,
                    assets = GlobalAssetSnapshotResponse(yuanbao = globalTotalBalance),
                )
            )
        } else ApiResult.Err(env.message ?: "获取VIP信息失败", code = env.code, toast = env.toast)
    }

    suspend fun openVip(planCode: String): ApiResult<AssetOperationResult<VipDialogState>> = safeApiResult {
        val env = VipApi.openVip(planCode)
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data!!
            // The success path takes the full asset block from the response and rejects it unless
            // both yuanbao and yuanbaoPoints are present; either failure also ends in the generic
            // Err.
            val assets = data.assets ?: throw IllegalArgumentException("VIP 开通响应缺少资产余额")
            require(assets.yuanbao != null && assets.yuanbaoPoints != null) { "VIP 开通响应资产余额不完整" }
            ApiResult.Ok(
                assetOperation(
                    data = data.toDomain(),
                    assets = assets,
                )
            )
        } else if (env.code == "910002" && env.data != null) {
            // Code 910002 still yields Ok: the dialog state carries the toast and marks the
            // requested plan in insufficientPlanCodes.
            val data = env.data!!
            // The toast is the first non-null of the envelope toast, the payload toast and the
            // envelope message.
            val state = data.toDomain().copy(
                toast = env.toast ?: data.toast ?: env.message,
                insufficientPlanCodes = setOf(planCode),
            )
            val globalTotalBalance = requireNotNull(data.yuanbaoBalance)
            ApiResult.Ok(
                assetOperation(
                    data = state,
                    assets = GlobalAssetSnapshotResponse(yuanbao = globalTotalBalance),
                )
            )
        } else ApiResult.Err(env.message ?: "开通VIP失败", code = env.code, toast = env.toast)
    }

    // Tracks the request with ClientVersionRuntime and maps failures to ApiResult.Err;
    // invalid sessions and cancellation are rethrown.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // This sits outside the try, so each requestStarted that returns is matched by exactly one
        // requestFinished in the finally block, whether the block returns or throws.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                block()
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // A plain Unauthorized escalates to invalid_token only after TokenManager reports
                // that the invalid session was already notified; otherwise it returns an Err with
                // status 401.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Only four exception kinds carry a business code; for example, IpRestricted gives
                // "200005" with httpStatus 403.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                val httpStatus = when (e) {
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
                ApiResult.Err(message, null, null, errorCode, httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
