package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantGoldHonorBadgeUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

class RestaurantRepository {
    suspend fun getGoldHonorBadgeRewards(): ApiResult<RestaurantGoldHonorBadgeRewardData> {
        // Paired with requestFinished in the finally block, so the counter is released on every
        // exit, including the rethrown exceptions below.
        ClientVersionRuntime.requestStarted()
        return try {
            val resp = RestApi.getGoldHonorBadgeRewards()
            // Only a reply with success set, code "0" and non-null data counts as Ok. Anything
            // else becomes Err carrying the server's toast.
            if (resp.success && resp.code == "0" && resp.data != null) {
                val data = resp.data
                ApiResult.Ok(
                    RestaurantGoldHonorBadgeRewardData(
                        goldDishCount = data.goldDishCount,
                        bonusPercent = data.bonusPercent,
                        honorBadges = data.honorBadges.map { it.toRestaurantGoldHonorBadgeUi() }
                    )
                )
            } else {
                ApiResult.Err(
                    resp.message ?: "获取荣誉勋章奖励失败",
                    toast = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown ahead of the Throwable catch, which would otherwise turn an aborted flow
            // into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate. Catching it as Throwable would turn
            // cancellation into an error result.
            throw e
        } catch (e: ApiException) {
            // Reported before the token check, so aborted flows are logged too.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already notified, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Thrown from inside a catch block, so the catches above do not apply. It leaves
                // the method after finally runs.
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Only these four exception types carry a business code. All others give null.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Session and account failures map to 401, and IP or WeatherChanged failures map to
            // 403. Client and Server exceptions keep their real HTTP status.
            val httpStatus = when (e) {
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.SessionReplaced,
                is ApiException.AccountUnavailable -> 401
                is ApiException.IpRestricted,
                is ApiException.WeatherChanged -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message, errorCode = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Unexpected failures get a generic message with no errorCode or httpStatus.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Uses the same result and error mapping as getGoldHonorBadgeRewards, and also returns the
     * claim message.
     */
    suspend fun claimGoldHonorBadgeReward(medalCode: String): ApiResult<RestaurantGoldHonorBadgeRewardClaimResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val resp = RestApi.claimGoldHonorBadgeReward(medalCode)
            if (resp.success && resp.code == "0" && resp.data != null) {
                val data = resp.data
                ApiResult.Ok(
                    RestaurantGoldHonorBadgeRewardClaimResult(
                        message = data.message,
                        goldDishCount = data.goldDishCount,
                        bonusPercent = data.bonusPercent,
                        honorBadges = data.honorBadges.map { it.toRestaurantGoldHonorBadgeUi() }
                    )
                )
            } else {
                ApiResult.Err(
                    resp.message ?: "领取荣誉勋章奖励失败",
                    toast = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already notified, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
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
                is ApiException.SessionReplaced,
                is ApiException.AccountUnavailable -> 401
                is ApiException.IpRestricted,
                is ApiException.WeatherChanged -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message, errorCode = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
