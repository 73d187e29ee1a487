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
import java.util.concurrent.CancellationException

// This excerpt of RestaurantRepository holds the suspend calls that reset a restaurant card's
// attributes and rename a restaurant card, turning their responses and errors into ApiResult values.
class RestaurantRepository {
    /**
     * Every call is bracketed by requestStarted and requestFinished; the finally block keeps the
     * pair balanced even when an exception leaves the method.
     */
    suspend fun resetRestaurantCardAttributes(): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val res = RestApi.resetRestaurantCardAttributes()
                // A response counts as success only when success is true, code is "0" and data is
                // present; anything else becomes Err.
                if (res.success && res.code == "0" && res.data != null) {
                    ApiResult.Ok(RestaurantCardPageData(card = res.data.card.toRestaurantCardUi(), message = res.data.message))
                } else {
                    // A missing backend message falls back to fixed text, and the backend toast is
                    // passed through unchanged.
                    ApiResult.Err(
                        res.message ?: "属性洗点失败",
                        backendToast = res.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // These two rethrows must stay above the ApiException and Throwable catches, or
                // those catches would swallow flow interception and coroutine cancellation.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was announced, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // The first matching branch wins, so the specific token cases must stay above the
                // general ApiException.Unauthorized.
                val authErrorCode = when (e) {
                    is ApiException.UnauthorizedTokenExpired -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedMissingToken -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                // Every unauthorized variant reports 401; client and server errors carry their own
                // status value.
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedMissingToken,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), authErrorCode = authErrorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Any other failure is reported and returned as a generic message with no auth
                // code or HTTP status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Mirrors resetRestaurantCardAttributes, adding the restaurant name from the response to the
     * page data.
     */
    suspend fun renameRestaurantCard(restaurantName: String): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val res = RestApi.renameRestaurantCard(restaurantName)
                if (res.success && res.code == "0" && res.data != null) {
                    ApiResult.Ok(
                        RestaurantCardPageData(
                            card = res.data.card.toRestaurantCardUi(),
                            message = res.data.message,
                            restaurantName = res.data.restaurantName,
                        ),
                    )
                } else {
                    ApiResult.Err(
                        res.message ?: "餐厅改名失败",
                        backendToast = res.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Must precede the broader catches so interception and cancellation still
                // propagate.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was announced, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Keep the specific token cases above ApiException.Unauthorized, since the first
                // match wins.
                val authErrorCode = when (e) {
                    is ApiException.UnauthorizedTokenExpired -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedMissingToken -> "200006"
                    is ApiException.Unauthorized -> "200004"
                    else -> null
                }
                val httpStatus = when (e) {
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedMissingToken,
                    is ApiException.Unauthorized -> 401
                    is ApiException.Forbidden -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), authErrorCode = authErrorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
