package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toStarApplyDialogState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class RestaurantRepository {
    suspend fun getStarApplyInfo(): ApiResult<StarApplyInfoData> {
        // Paired with requestFinished in the finally block, so every exit path, including
        // rethrows, closes this request.
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.getStarApplyInfo()
            val payload = response.data

            // Success needs all three: the success flag, code "0" and a non-null payload. Anything
            // else becomes Err with the server message or the fallback text.
            if (response.success && response.code == "0" && payload != null) {
                return ApiResult.Ok(
                    StarApplyInfoData(
                        iconUrl = payload.iconUrl,
                        currentStar = payload.currentStar.coerceAtLeast(0),
                        currentRestaurantLevel = payload.currentRestaurantLevel.coerceAtLeast(1),
                        currentGold = payload.currentGold.coerceAtLeast(0L),
                        dialogState = payload.toStarApplyDialogState()
                    )
                )
            }

            return ApiResult.Err(
                message = response.message ?: "获取星级申报信息失败",
                toast = response.toast
            )
        } catch (error: FlowInterceptException) {
            // Rethrown before the catch-all so an invalid-session abort escapes instead of
            // becoming an ordinary error result.
            throw error
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation is never turned into an error result.
            throw error
        } catch (error: Throwable) {
            return error.toSafeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun applyStar(goodsId: Long): ApiResult<StarApplyResult> {
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.applyStar(goodsId)
            val payload = response.data

            if (response.success && response.code == "0" && payload != null) {
                return ApiResult.Ok(
                    StarApplyResult(
                        message = payload.message,
                        restStar = payload.restStar.coerceAtLeast(0),
                        restStarText = payload.restStarText,
                        goldCoins = payload.goldCoins.coerceAtLeast(0L),
                        oilCapacityMl = payload.oilCapacityMl.coerceAtLeast(0),
                        oilCurrentMl = payload.oilCurrentMl.toInt().coerceAtLeast(0)
                    )
                )
            }

            return ApiResult.Err(
                message = response.message ?: "星级申报失败",
                toast = response.toast
            )
        } catch (error: FlowInterceptException) {
            // Same ordering as getStarApplyInfo: aborts and cancellation must skip
            // toSafeApiResult.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            return error.toSafeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Reports the failure and maps it to an error result; invalid sessions abort the flow instead.
    private fun <T> Throwable.toSafeApiResult(): ApiResult<T> {
        // Reported first, so failures that end up thrown as FlowInterceptException are still
        // recorded.
        ClientDiagnostics.report("safeApiResult", this)
        if (this !is ApiException) {
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        }
        // An invalid token always aborts. A plain Unauthorized aborts only after the invalid
        // session has already been notified.
        if (this is ApiException.UnauthorizedInvalidToken ||
            (this is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            throw FlowInterceptException("invalid_token")
        }
        // Only the first matching branch applies, and any other ApiException gets a null code.
        val code = when (this) {
            is ApiException.UnauthorizedKicked -> "200007"
            is ApiException.UnauthorizedExpired -> "200005"
            is ApiException.ForbiddenBanned -> "200006"
            is ApiException.Forbidden -> "200004"
            else -> null
        }
        val httpStatus = when (this) {
            is ApiException.UnauthorizedInvalidToken,
            is ApiException.UnauthorizedKicked,
            is ApiException.UnauthorizedExpired,
            is ApiException.Unauthorized -> 401
            is ApiException.ForbiddenBanned,
            is ApiException.Forbidden -> 403
            is ApiException.Client -> status.value
            is ApiException.Server -> status.value
            else -> null
        }
        return ApiResult.Err(
            message = toUiMessage(),
            code = code,
            httpStatus = httpStatus
        )
    }
}
