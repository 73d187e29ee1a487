/*
 * Fetches leaderboard categories and a leaderboard page from TownRankApi and turns each outcome
 * into an ApiResult for the UI. Both methods bracket the call with
 * ClientVersionRuntime.requestStarted and requestFinished, the latter in a finally block so the
 * pair stays balanced on every exit. A response counts as success only when its success flag is
 * true, its code is "0" and data is present. Thrown ApiExceptions are reported to
 * ClientDiagnostics and mapped to an Err with a code string and HTTP status. Invalid-token cases
 * escape as FlowInterceptException instead.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownRankApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.rank.contract.TownRankCategory
import com.dorbevan.tastytown.ui.rank.contract.TownRankPage
import java.util.concurrent.CancellationException

/**
 * 排行榜仓库。
 */
class TownRankRepository {

    /**
     * Returns Ok with every category mapped through toUi, or an Err; only FlowInterceptException
     * and cancellation leave as exceptions.
     */
    suspend fun getCategories(): ApiResult<List<TownRankCategory>> {
        // Called before the try so the finally below always closes a matching start.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TownRankApi.getCategories()
                // All three checks must pass; for example, success true with code "1" still yields
                // Err, and the null check guards the data use below.
                if (!env.success || env.code != "0" || env.data == null) {
                    // This early return still runs the outer finally; the envelope's toast passes
                    // through unchanged and the message falls back to a fixed text when absent.
                    return ApiResult.Err(
                        message = env.message ?: "获取排行榜分类失败",
                        toast = env.toast,
                    )
                }
                ApiResult.Ok(env.data.map { it.toUi() })
            } catch (e: FlowInterceptException) {
                // Rethrown ahead of the broader catches so the Throwable branch does not turn a
                // flow interrupt into a generic Err.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being reported and
                // returned as a server error.
                throw e
            } catch (e: ApiException) {
                // Reported before the token check, so invalid-token failures are logged too.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, interrupts the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A plain Unauthorized only interrupts once TokenManager reports the invalid
                    // session as already notified; otherwise it becomes an Err with status 401.
                    throw FlowInterceptException("invalid_token")
                }
                // Listed subtypes get a fixed code string, others null; authorization failures map
                // to 401 or 403, Client and Server carry their own status value, anything else has
                // none.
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
                // Any non-ApiException failure is reported and returned with only a fixed message,
                // no code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit path, including the early Err return and rethrown exceptions.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * rankCode and pageIndex go to TownRankApi as given, nulls included; handling matches
     * getCategories with a page-specific fallback message.
     */
    suspend fun getPage(rankCode: String?, pageIndex: Int?): ApiResult<TownRankPage> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TownRankApi.getPage(rankCode = rankCode, pageIndex = pageIndex)
                if (!env.success || env.code != "0" || env.data == null) {
                    return ApiResult.Err(
                        message = env.message ?: "获取排行榜数据失败",
                        toast = env.toast,
                    )
                }
                ApiResult.Ok(env.data.toUi())
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, interrupts the flow.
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
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Balances the requestStarted call at the top of getPage.
            ClientVersionRuntime.requestFinished()
        }
    }
}
