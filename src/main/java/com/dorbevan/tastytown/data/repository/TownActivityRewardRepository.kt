/*
 * Wraps the three activity-reward calls of TownActivityRewardApi (listing, single claim and batch
 * claim) and turns each response envelope into an ApiResult for the UI. Each method brackets its
 * request with ClientVersionRuntime.requestStarted and requestFinished, accepts a response only if
 * it succeeded, its code is "0" and it carries data, and then checks that the data matches the
 * requested activity codes before mapping it with toUi and toContract. A thrown ApiException
 * becomes an Err with a business code and an HTTP status. Invalid-token cases, cancellation and
 * flow interceptions are rethrown instead of being returned.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownActivityRewardApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Holds no state of its own, so its methods can be called in any order and concurrently.
 */
class TownActivityRewardRepository {
    /**
     * A null activityCodes asks for the ordinary reward list, while a non-null list asks for check
     * results for exactly those codes.
     */
    suspend fun list(
        activityCodes: List<String>? = null,
    ): ApiResult<ActivityRewardReadData> {
        // Paired with requestFinished in the finally block, so every started request is also
        // finished, whether it returns, fails a require or throws.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = TownActivityRewardApi.list(activityCodes)
            val data = envelope.data
            // A successful envelope with a null data field still counts as failure, so the Err
            // branch can carry code "0".
            if (envelope.success && envelope.code == "0" && data != null) {
                // A failed require throws IllegalArgumentException, which the final Throwable
                // catch turns into the generic server-error result.
                if (activityCodes == null) {
                    require(data.results.isEmpty()) { "普通活动奖励列表混入核对结果" }
                } else {
                    // List equality depends on order and duplicates, so requesting ["a","b"] and
                    // receiving results for ["b","a"] fails, as does any non-empty items list.
                    require(
                        data.items.isEmpty() && data.results.map { it.activityCode } == activityCodes,
                    ) { "活动奖励核对目标不完整" }
                }
                ApiResult.Ok(
                    ActivityRewardReadData(
                        items = data.items.map { it.toUi() },
                        results = data.results.map { it.toUi() },
                        assets = data.assets.toContract(),
                    ),
                )
            } else {
                // Passes the envelope's code and toast through unchanged and falls back to a fixed
                // message only when the envelope has none.
                ApiResult.Err(
                    message = envelope.message ?: "活动奖励加载失败",
                    code = envelope.code,
                    toast = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // Must be caught before the Throwable clause, which would otherwise turn an
            // invalid-session interception into an ordinary error result.
            throw e
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working, because the coroutine
            // CancellationException is this same JDK type.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on as a flow interception instead of an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An Unauthorized error only escalates here once TokenManager reports that the
                // invalid session was already notified. Otherwise it falls through to an Err with
                // httpStatus 401 and a null code.
                throw FlowInterceptException("invalid_token")
            }
            // Only the four listed subtypes get a business code. Client and Server take their
            // status from the exception, so a Server error with status 500 yields httpStatus 500
            // and a null code.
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
            // Catches everything else, including failed require checks and mapping errors, and
            // reports it under the same diagnostics tag as API errors.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs even when FlowInterceptException or CancellationException is rethrown.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Returns the same ActivityRewardClaimData shape as claimAll, with a one-element results list.
     */
    suspend fun claim(activityCode: String): ApiResult<ActivityRewardClaimData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = TownActivityRewardApi.claim(activityCode)
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // A FAILED status is rejected here, unlike in claimAll, so a failed single claim
                // ends up as the generic error instead of an Ok.
                require(
                    data.result.activityCode == activityCode &&
                        data.result.status in setOf("CLAIMED", "ALREADY_CLAIMED"),
                ) { "领取结果与目标不一致" }
                ApiResult.Ok(
                    ActivityRewardClaimData(
                        results = listOf(data.result.toUi()),
                        assets = data.assets.toContract(),
                    ),
                )
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "活动奖励领取失败",
                    code = envelope.code,
                    toast = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on as a flow interception instead of an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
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
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * An empty activityCodes list passes validation if the server returns empty results, because
     * an empty list equals an empty list and all() holds on no elements.
     */
    suspend fun claimAll(
        activityCodes: List<String>,
    ): ApiResult<ActivityRewardClaimData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = TownActivityRewardApi.claimAll(activityCodes)
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // Results must follow the requested codes in the same order. FAILED entries are
                // accepted, so an Ok result can contain items that failed and callers must check
                // each status.
                require(
                    data.results.map { it.activityCode } == activityCodes &&
                        data.results.all { it.status in setOf("CLAIMED", "ALREADY_CLAIMED", "FAILED") },
                ) { "批量领取结果不完整" }
                ApiResult.Ok(
                    ActivityRewardClaimData(
                        results = data.results.map { it.toUi() },
                        assets = data.assets.toContract(),
                    ),
                )
            } else {
                // The fallback message differs from the other two methods because a failed batch
                // call leaves the claim outcome open.
                ApiResult.Err(
                    message = envelope.message ?: "活动奖励领取结果待核对",
                    code = envelope.code,
                    toast = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on as a flow interception instead of an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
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
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Finishes the request for the batch claim on every exit path, just as in list and
            // claim.
            ClientVersionRuntime.requestFinished()
        }
    }
}
