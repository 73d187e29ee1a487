package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toOpeningCheckInUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInUiState
import java.util.concurrent.CancellationException

class RestaurantRepository {

    /**
     * 读取开张签到状态。
     */
    suspend fun getOpeningCheckIn(): ApiResult<OpeningCheckInUiState> {
        // Every start is paired with requestFinished in the finally block, so the count is
        // released on success, on error results, on cancellation and on a thrown
        // FlowInterceptException.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getOpeningCheckIn()
                // All three checks must hold; a success flag with a non-"0" code, or with null
                // data, still yields Err.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toOpeningCheckInUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取开张签到失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Caught ahead of ApiException and Throwable so an interrupt raised in the call is
                // passed up rather than turned into an error result.
                throw e
            } catch (e: CancellationException) {
                // Kotlin coroutine cancellation uses this type, so rethrowing keeps a cancelled
                // caller from receiving an Err.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was already reported,
                // interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    errorCode = when (errorCodeSlot(e, 0)) {
                        // Any slot outside 0 to 3 leaves errorCode null.
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatus = when (httpStatusSlot(e, 0)) {
                        // Slots 0 to 3 share the 401 status and differ only in errorCode.
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        // Slots 6 and 7 read the status from the exception itself, so this cast
                        // relies on slot 6 being given only for ApiException.Client, and slot 7
                        // only for Server.
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                // Any other failure is reported and returns the generic message with no errorCode
                // or httpStatus.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 执行指定【开张】签到项。
     */
    suspend fun checkInOpeningPolicy(policyCode: String): ApiResult<OpeningCheckInUiState> {
        // Same start/finish pairing as getOpeningCheckIn.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.checkInOpeningPolicy(policyCode)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toOpeningCheckInUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "开张签到失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was already reported,
                // interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    errorCode = when (errorCodeSlot2(e, 0)) {
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatus = when (httpStatusSlot2(e, 0)) {
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
