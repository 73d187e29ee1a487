/*
 * Fetches and changes staff-hire tab data through StaffHireApi and turns each response envelope
 * into an ApiResult. getRules, getPage and the private mutate (used by hireMarket) share one
 * shape. Each marks the request started, calls the API and accepts only success with code "0" and
 * non-null data, sending anything else to backendError, then marks the request finished in
 * finally. An ApiException is reported to ClientDiagnostics and mapped to an Err with a code and
 * HTTP status, except invalid-token cases, which are rethrown as FlowInterceptException. Any other
 * throwable becomes a fixed fallback message. Page and mutation calls send the previous state's
 * selected filter and hand that state to the mapper.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.StaffHireApi
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.mapper.toHireTabUiState
import com.dorbevan.tastytown.data.network.model.StaffHirePageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.HireTabUiState
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent

import java.util.concurrent.CancellationException

class StaffHireRepository {

    suspend fun getRules(): ApiResult<ExplanationContent> {
        // Paired with requestFinished in the finally block, so the count is balanced on success,
        // error and rethrow alike.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = com.dorbevan.tastytown.data.network.api.StaffHireApi.getRules()
            val response = envelope.data
            // All three conditions must hold; for example success true with code "1", or code "0"
            // with null data, goes to backendError instead of Ok.
            if (envelope.success && envelope.code == "0" && response != null) {
                ApiResult.Ok(response.toExplanationContent())
            } else {
                backendError(envelope.message, envelope.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Because && binds tighter than ||, this reads as UnauthorizedInvalidToken, or
            // Unauthorized only when TokenManager reports the invalid session was already
            // notified; a plain Unauthorized otherwise becomes an Err with status 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()
            ) throw FlowInterceptException("invalid_token")
            // The message comes from toUiMessage. Only the four listed subtypes get a code string.
            // httpStatus is fixed at 401 or 403 for the auth and restriction types, and is taken
            // from the exception's status for Client and Server; every other type gets null.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable          -> "200007"
                    is ApiException.IpRestricted                -> "200005"
                    is ApiException.SessionReplaced             -> "200006"
                    is ApiException.WeatherChanged              -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced             -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted                -> 403
                    is ApiException.Client                      -> e.status.value
                    is ApiException.Server                      -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * The new state is built from the response together with previous, and refresh is forwarded
     * unchanged to the API.
     */
    suspend fun getPage(previous: HireTabUiState, refresh: Boolean): ApiResult<HireTabUiState> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The filter is sent as the enum constant's name, taken from the previous state.
            val envelope = com.dorbevan.tastytown.data.network.api.StaffHireApi.getPage(
                filter = previous.selectedFilter.name,
                refresh = refresh,
            )
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data.toHireTabUiState(previous))
            } else {
                backendError(envelope.message, envelope.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()
            ) throw FlowInterceptException("invalid_token")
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
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Delegates to mutate; the request carries the previous state's filter so the returned page
     * matches the tab being shown.
     */
    suspend fun hireMarket(
        staffWorkStatusId: Long,
        workNo: Long,
        previous: HireTabUiState,
        bonusMode: String,
        replaceEmployStatusId: Long?,
    ): ApiResult<StaffHireMutationResult> =
        mutate(previous) {
            com.dorbevan.tastytown.data.network.api.StaffHireApi.hireMarket(
                staffWorkStatusId = staffWorkStatusId,
                workNo = workNo,
                bonusMode = bonusMode,
                replaceEmployStatusId = replaceEmployStatusId,
                filter = previous.selectedFilter.name,
            )
        }

    /**
     * Shared success and error handling for hire mutations; call runs inside the try, so its
     * exceptions follow the same mapping as getRules and getPage.
     */
    private suspend fun mutate(
        previous: HireTabUiState,
        call: suspend () -> Envelope<StaffHirePageResponse>,
    ): ApiResult<StaffHireMutationResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = call()
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // A successful mutation must carry either a bonus decision or a toast
                require(data.bonusDecision != null || !data.toast.isNullOrBlank())
                val uiState = data.toHireTabUiState(previous)
                ApiResult.Ok(
                    StaffHireMutationResult(
                        hireTab = uiState,
                        goldCoins = data.goldCoins,
                        toast = data.toast.orEmpty(),
                    )
                )
            } else {
                backendError(envelope.message, envelope.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()
            ) throw FlowInterceptException("invalid_token")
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
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Converts a backend rejection into an Err without an HTTP status or code. It is only called
     * from inside the try blocks above, so its require failure is reported and replaced by the
     * fallback message.
     */
    private fun backendError(message: String?, toast: String?): ApiResult.Err {
        // At least one of the two texts must be non-blank; for example message null and toast "  "
        // fails this check.
        require(!message.isNullOrBlank() || !toast.isNullOrBlank())
        return ApiResult.Err(
            message = message.orEmpty(),
            toast = toast?.takeIf(String::isNotBlank),
        )
    }
}
