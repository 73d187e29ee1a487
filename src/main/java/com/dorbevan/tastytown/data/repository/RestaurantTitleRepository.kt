/*
 * Fetches a page of restaurant titles and equips or unequips one through RestaurantTitleApi,
 * turning each server envelope or thrown exception into an ApiResult. Every call is bracketed by
 * ClientVersionRuntime.requestStarted and requestFinished, and the finally block makes the finish
 * call run on success, error and rethrow alike. A response counts as success only when its success
 * flag is set, its code is "0" and data is present; anything else becomes Err carrying the server
 * message or a fixed fallback. ApiException subtypes are reported to ClientDiagnostics and mapped
 * to a code and HTTP status, while invalid sessions and cancellation escape as exceptions.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestaurantTitleApi
import com.dorbevan.tastytown.data.network.model.RestaurantTitleOperationResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemState
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi
import java.util.concurrent.CancellationException

class RestaurantTitleRepository {

    /**
     * Returns clamped page data or an Err; FlowInterceptException and cancellation are rethrown
     * rather than wrapped into a result.
     */
    suspend fun getList(pageIndex: Int): ApiResult<RestaurantTitleListData> {
        // Called before the try, so the finally below only pairs requestFinished with a start call
        // that returned normally.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val response = RestaurantTitleApi.getList(pageIndex)
                val data = response.data
                // All three checks must pass; for example, success true with code "0" but null
                // data still goes to the Err branch.
                if (response.success && response.code == "0" && data != null) {
                    // Page numbers below 1 are raised to 1, so a server sending pageIndex 0 and
                    // totalPages 0 yields page 1 of 1.
                    ApiResult.Ok(RestaurantTitleListData(
                        currentTitleName = data.currentTitleName,
                        currentTitleStyleCode = data.currentTitleStyleCode,
                        pageIndex = data.pageIndex.coerceAtLeast(1),
                        totalPages = data.totalPages.coerceAtLeast(1),
                        titles = data.titles.mapNotNull {
                            // The raw state code is mapped once per item before the UI model is
                            // built; a title in a state the client does not know is not listed.
                            val state = RestaurantTitleItemState.fromCode(it.state) ?: return@mapNotNull null
                            RestaurantTitleItemUi(
                                titleCode = it.titleCode,
                                titleType = it.titleType,
                                titleName = it.titleName,
                                styleCode = it.styleCode,
                                description = it.description,
                                categoryName = it.categoryName,
                                state = state,
                                validityType = it.validityType.orEmpty(),
                                expireAt = it.expireAt.orEmpty(),
                            )
                        },
                    ))
                } else {
                    // The server message is used when present, the fixed fallback only when it is
                    // null; toast is passed through unchanged.
                    ApiResult.Err(
                        message = response.message ?: "获取称号列表失败",
                        toast = response.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Caught first so the interceptor signal is not turned into an Err by the
                // ApiException or Throwable handlers below.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being reported and
                // returned as a failure.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported here, including those that go on to be rethrown
                // as FlowInterceptException.
                ClientDiagnostics.report("safeApiResult", e)
                // Invalid sessions are handed to the flow interceptor instead of being returned as errors
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A plain Unauthorized reaches this only when TokenManager reports the invalid
                    // session as already notified; otherwise it falls through to an Err with
                    // httpStatus 401.
                    throw FlowInterceptException("invalid_token")
                }
                // code is set for four subtypes only; httpStatus is 401 or 403 for the session and
                // access subtypes, read from status for Client and Server, and null for any other.
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.AccountUnavailable,
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                // Any non-ApiException failure is reported and replaced by a generic message with
                // no code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit from the try, including rethrows, matching the start call above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Equip and unequip differ only in the API call and fallback message handed to
     * operationRequest.
     */
    suspend fun equip(titleCode: String): ApiResult<RestaurantTitleOperationData> = operationRequest(
        fallbackMessage = "佩戴称号失败",
    ) { RestaurantTitleApi.equip(titleCode) }

    suspend fun unequip(): ApiResult<RestaurantTitleOperationData> = operationRequest(
        fallbackMessage = "卸下称号失败",
    ) { RestaurantTitleApi.unequip() }

    /**
     * Takes the endpoint as a suspend lambda so the same start/finish bracketing and error mapping
     * wrap whichever call is made; the lambda runs once, inside the try.
     */
    private suspend fun operationRequest(
        fallbackMessage: String,
        call: suspend () -> Envelope<RestaurantTitleOperationResponse>,
    ): ApiResult<RestaurantTitleOperationData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val response = call()
                val data = response.data
                if (response.success && response.code == "0" && data != null) {
                    // Only the message field of a successful operation response is kept.
                    ApiResult.Ok(RestaurantTitleOperationData(message = data.message))
                } else {
                    ApiResult.Err(
                        message = response.message ?: fallbackMessage,
                        toast = response.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the broader handlers so the invalid-session signal reaches the
                // interceptor.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // Invalid sessions are handed to the flow interceptor instead of being returned as errors
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Same session rule as in getList: token-invalid errors, or Unauthorized after
                    // notification, leave as an exception rather than an Err.
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.AccountUnavailable,
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Unexpected failures get the generic message, not the operation-specific
                // fallback, which is used only for unsuccessful envelopes.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Paired with requestStarted above on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }
}
