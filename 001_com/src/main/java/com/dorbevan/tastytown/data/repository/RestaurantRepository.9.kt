package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toAssociationGrowthReward
import com.dorbevan.tastytown.data.network.mapper.toGiftPackDetail
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import java.util.concurrent.CancellationException

class RestaurantRepository {
    /**
     * 读取社团成长礼遇顶部信息与等级列表。
     */
    suspend fun getAssociationGrowthRewards(): ApiResult<AssociationGrowthRewardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.getRestLevelProgressRewards()
            // Success needs all three conditions. Without a server message, the fixed fallback
            // text is shown.
            if (!response.success || response.code != "0" || response.data == null) {
                return ApiResult.Err(
                    message = response.message ?: "获取成长礼遇列表失败",
                    toastMessage = response.toast
                )
            }
            return ApiResult.Ok(
                AssociationGrowthRewardPageData(
                    infoTitle = response.data.infoTitle,
                    infoContent = response.data.infoContent,
                    rewards = response.data.rewards.map { item -> item.toAssociationGrowthReward() }
                )
            )
        } catch (e: FlowInterceptException) {
            // Must stay ahead of the ApiException and Throwable catches, or the flow interception
            // would be turned into an ordinary error result.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a server
            // failure.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session expiry was already shown, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Reported before being converted, so diagnostics still record the failed call.
                throw FlowInterceptException("invalid_token")
            }
            // Only indices 0 to 3 get an error code; any other value leaves errorCode null.
            val errorCode = when (messageCodeA(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val statusCode = when (statusCodeA(e, 0)) {
                // Indices 0 to 3 all map to 401, and 4 and 5 to 403.
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                // This cast holds only if index 6 is returned just for ApiException.Client. An
                // exception thrown here escapes the method, because sibling catch clauses do not
                // cover it.
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                errorCode = errorCode,
                statusCode = statusCode
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // Non-API failures carry no error or status code, only this fixed message.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including rethrows and early Err returns, so each
            // requestStarted call is matched.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 读取成长礼遇详情。
     */
    suspend fun getAssociationGrowthRewardDetail(rewardCode: String): ApiResult<GiftPackDetail> {
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.getRestLevelProgressRewardDetail(rewardCode)
            if (!response.success || response.code != "0" || response.data == null) {
                return ApiResult.Err(
                    message = response.message ?: "获取成长礼遇详情失败",
                    toastMessage = response.toast
                )
            }
            return ApiResult.Ok(response.data.toGiftPackDetail())
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session expiry was already shown, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (messageCodeB(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val statusCode = when (statusCodeB(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                errorCode = errorCode,
                statusCode = statusCode
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
