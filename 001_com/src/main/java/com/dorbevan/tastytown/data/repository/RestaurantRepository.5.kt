package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantCardUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import java.util.concurrent.CancellationException

class RestaurantRepository {
    suspend fun allocateRestaurantCardAttribute(key: String, points: Int): ApiResult<RestaurantCardPageData> {
        // Paired with requestFinished in finally, so every start is matched even when an exception
        // is rethrown.
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.allocateRestaurantCardAttribute(key, points)
            // Only a success flag, code "0" and non-null data together count as success; anything
            // else becomes Err with the server message or a fixed fallback.
            return if (env.success && env.code == "0" && env.data != null) {
                val dto = env.data
                ApiResult.Ok(
                        RestaurantCardPageData(card = dto.card.toRestaurantCardUi(), message = dto.message)
                )
            } else {
                ApiResult.Err(env.message ?: "属性加点失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Rethrown so the catch-all Throwable branch below cannot turn a flow interception
            // into an ordinary error result.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming an error result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being returned as an error.
            if (e is ApiException.UnauthorizedInvalidToken
                    || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Kinds 0 to 3 map to fixed sub-codes; any other kind leaves code null.
            val code = when (errorSubCodeKind(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Kinds 0 to 3 yield 401 and 4 to 5 yield 403, while 6 and 7 take the status carried
            // by the exception.
            val httpStatus = when (errorHttpKind(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                // This cast holds only if kind 6 is returned solely for ApiException.Client, and
                // kind 7 solely for ApiException.Server.
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any other failure is reported and returned as a generic message with neither code
            // nor httpStatus.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getFacilityDetail(facilityId: Long): ApiResult<FacilityDetailDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.getFacilityDetail(facilityId)
            return if (env.success && env.code == "0" && env.data != null) {
                val dto = env.data

                ApiResult.Ok(FacilityDetailDialogState(
                    facilityId = dto.facilityId,
                    facilityName = dto.facilityName,
                    description = dto.description,
                    imageUrl = dto.imageUrl,
                    expireAt = dto.expireAt,
                    isExpired = dto.expired
                ))
            } else {
                ApiResult.Err(env.message ?: "获取设施详情失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being returned as an error.
            if (e is ApiException.UnauthorizedInvalidToken
                    || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Same mapping as in allocateRestaurantCardAttribute, using errorSubCodeKind2 and
            // errorHttpKind2.
            val code = when (errorSubCodeKind2(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpStatus = when (errorHttpKind2(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
