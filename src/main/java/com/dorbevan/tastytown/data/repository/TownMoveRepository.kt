/*
 * Loads the town-move page and performs a move to a target street, turning each server envelope or
 * failure into an ApiResult carrying TownMovePageData. Each call marks the request with
 * ClientVersionRuntime requestStarted and requestFinished, and the finally block runs the finish
 * even when an exception is rethrown. A reply counts as success only when success is true, code is
 * "0" and data is present. Any other reply becomes an error result, and ApiException failures go
 * through apiExceptionToErr.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownMoveApi
import com.dorbevan.tastytown.data.network.mapper.toTownStreetUi
import com.dorbevan.tastytown.data.network.model.TownMoveExecuteRequest
import com.dorbevan.tastytown.data.network.model.TownMovePageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi
import java.util.concurrent.CancellationException

class TownMoveRepository {
    suspend fun getPage(): ApiResult<TownMovePageData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env: Envelope<TownMovePageResponse> = TownMoveApi.getPage()
            val data = env.data
            // All three checks must hold; for example, success true with code "1" still takes the
            // error branch.
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toPageData())
            } else {
                // The fallback text is used only when the envelope has no message; the toast is
                // passed through unchanged.
                ApiResult.Err(env.message ?: "获取搬家页信息失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Rethrown here so the catch-all Throwable branch below cannot turn interception into
            // an error result.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate so the coroutine stops instead of reporting a failure.
            throw e
        } catch (e: ApiException) {
            return apiExceptionToErr(e)
        } catch (t: Throwable) {
            // This branch also catches the IllegalArgumentException from toPageData's require, so
            // malformed page data ends as this generic message.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, so each requestStarted is paired with exactly one
            // requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow as getPage, but posts the target street code and uses its own fallback message.
     */
    suspend fun execute(targetStreetCode: String): ApiResult<TownMovePageData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env: Envelope<TownMovePageResponse> = TownMoveApi.execute(TownMoveExecuteRequest(targetStreetCode))
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toPageData())
            } else {
                ApiResult.Err(env.message ?: "搬家失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            return apiExceptionToErr(e)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Reports the exception first, then either escalates it to the flow interceptor or builds an
     * Err with an optional business code and HTTP status.
     */
    private fun apiExceptionToErr(e: ApiException): ApiResult<TownMovePageData> {
        ClientDiagnostics.report("safeApiResult", e)
        // An invalid session is handed to the flow interceptor instead of being reported as an error result
        if (e is ApiException.UnauthorizedInvalidToken ||
            (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            throw FlowInterceptException("invalid_token")
        }
        // Only four exception types carry a business code; for example, IpRestricted gives code
        // "200005" with httpStatus 403.
        val code = when (e) {
            is ApiException.AccountUnavailable -> "200007"
            is ApiException.IpRestricted -> "200005"
            is ApiException.SessionReplaced -> "200006"
            is ApiException.WeatherChanged -> "200004"
            else -> null
        }
        // Client and Server errors keep their own status value, and unlisted types leave
        // httpStatus null.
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
        return ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
    }

    data class TownMovePageData(
        val currentStreetCode: String,
        val currentStreetName: String,
        val moveCardCount: Int,
        val moveCardIconUrl: String,
        val completedStreetIconUrl: String,
        val streets: List<TownStreetUi>,
    )

    private fun TownMovePageResponse.toPageData(): TownMovePageData {
        /**
         * A blank street code or name, or a moveCardCount of -1, fails here instead of reaching
         * the UI.
         */
        require(currentStreetCode.isNotBlank() && currentStreetName.isNotBlank() && moveCardCount >= 0) { "搬家页数据无效" }
        return TownMovePageData(currentStreetCode, currentStreetName, moveCardCount, moveCardIconUrl, completedStreetIconUrl, streets.map { it.toTownStreetUi() })
    }
}
