package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toCookDishDetail
import com.dorbevan.tastytown.data.network.mapper.toCookMethodDialogUi
import com.dorbevan.tastytown.data.network.mapper.toCookOccupiedDishUi
import com.dorbevan.tastytown.data.network.mapper.toCookResultDialogUi
import com.dorbevan.tastytown.data.network.model.SpecialtyCookExecuteRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMethodDialogUi
import java.util.concurrent.CancellationException

class SpecialtyRepository {

    data class CookMethodDetailData(
        val dialog: SpecialtyCookMethodDialogUi
    )

    suspend fun getCookMethodDetail(recipeCode: String?): ApiResult<CookMethodDetailData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = SpecialtyApi.getCookMethodDetail(recipeCode)
                // All three must hold. A success envelope with a nonzero code or null data is
                // still an error.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(
                        CookMethodDetailData(
                            dialog = env.data.toCookMethodDialogUi()
                        )
                    )
                } else {
                    // The server message wins. The local text is only the fallback when it is
                    // null.
                    ApiResult.Err(
                        message = env.message ?: "获取详细做法失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the intercept check, so token failures that end the flow are
                // still recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already announced, ends the flow instead of returning an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // The business code tells apart unauthorized kinds that share HTTP 401. Other
                // exceptions leave it null.
                val bizCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200007"
                    is ApiException.Unauthorized -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.UnauthorizedKickedOut -> "200004"
                    else -> null
                }
                // The unauthorized and forbidden kinds get fixed 401 and 403. Client and Server
                // carry their own status. Any other ApiException leaves httpStatus null.
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.UnauthorizedKickedOut -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenAccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(
                    message = message,
                    bizCode = bizCode,
                    httpStatus = httpStatus
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Any unexpected failure, including a mapping error, becomes one generic message
                // with no codes.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Balances requestStarted even when FlowInterceptException or cancellation escapes.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun cookExecute(
        recipeCode: String?,
        multiplier: String?,
        discardCurrent: Boolean
    ): ApiResult<CookExecuteData> {
        // Must be paired with requestFinished in the finally below, which runs on success, error
        // and rethrow alike.
        ClientVersionRuntime.requestStarted()
        try {
            // Catch order matters: the two rethrows sit before the ApiException and Throwable
            // handlers, which would otherwise swallow them. Coroutine cancellation must propagate
            // rather than become an Err.
            return try {
                val env = SpecialtyApi.cookExecute(
                    SpecialtyCookExecuteRequest(
                        recipeCode = recipeCode,
                        multiplier = multiplier,
                        discardCurrent = discardCurrent
                    )
                )
                // Same acceptance rule as getCookMethodDetail: success, code "0" and non-null
                // data.
                if (env.success && env.code == "0" && env.data != null) {
                    val data = env.data
                    // Passed by position, so this order must match CookExecuteData's parameters.
                    // Each nested part is mapped only when present and stays null otherwise.
                    ApiResult.Ok(
                        CookExecuteData(
                            data.mode,
                            data.message,
                            data.currentDish?.toCookOccupiedDishUi(),
                            data.resultDialog?.toCookResultDialogUi(),
                            data.activeDish?.toCookOccupiedDishUi(),
                            data.cookDetail?.toCookDishDetail()
                        )
                    )
                } else {
                    // Falls back to the local text only when the server sends no message. The
                    // toast passes through unchanged.
                    ApiResult.Err(
                        message = env.message ?: "特色菜烹制失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already announced, ends the flow instead of returning an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                val bizCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken -> "200007"
                    is ApiException.Unauthorized -> "200005"
                    is ApiException.UnauthorizedTokenExpired -> "200006"
                    is ApiException.UnauthorizedKickedOut -> "200004"
                    else -> null
                }
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.UnauthorizedKickedOut -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenAccountBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(
                    message = message,
                    bizCode = bizCode,
                    httpStatus = httpStatus
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Releases the count taken at the start on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }

}
