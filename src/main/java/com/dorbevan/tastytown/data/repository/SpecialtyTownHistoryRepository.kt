/*
 * Fetches one page of a recipe's town history from SpecialtyApi and returns it as an ApiResult of
 * Snapshot, with paging numbers and row values clamped to lower bounds. Once requestStarted
 * returns, requestFinished runs on every exit path, including thrown exceptions. Failures become
 * ApiResult.Err, except flow interrupts and cancellations, which propagate to the caller.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.recipe.contract.QualityTier
import java.util.concurrent.CancellationException

/**
 * Holds no fields, so one instance can serve any number of concurrent calls.
 */
class SpecialtyTownHistoryRepository {
    /**
     * When built here, pageIndex, pageSize and totalPages are at least 1 and totalCount is at
     * least 0; for example, a server page of 0 becomes 1.
     */
    data class Snapshot(
        val iconUrl: String,
        val pageIndex: Int,
        val pageSize: Int,
        val totalPages: Int,
        val totalCount: Int,
        val rows: List<Row>
    )

    /**
     * When built here, revenue, record time and hold duration are never negative, and dishName
     * falls back to the page-level dish name when the item's own is blank.
     */
    data class Row(
        val dishName: String,
        val playerId: Long,
        val holderName: String,
        val isSelf: Boolean,
        val isFriend: Boolean,
        val totalRevenue: Long,
        val quality: QualityTier,
        val recordAtEpochMillis: Long,
        val holdDurationMillis: Long,
        val currentRecord: Boolean
    )

    /**
     * pageIndex and pageSize are passed through unchecked, and the returned Snapshot carries the
     * server's paging values rather than these arguments.
     */
    suspend fun getTownHistory(
        recipeCode: String,
        pageIndex: Int,
        pageSize: Int
    ): ApiResult<Snapshot> {
        /**
         * This call sits outside the try, so if it throws, requestFinished is not called.
         */
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = SpecialtyApi.getTownHistory(recipeCode, pageIndex, pageSize)
                val payload = envelope.data
                // All three conditions must hold; for example, success=true with a code of "1"
                // still yields Err.
                if (envelope.success && envelope.code == "0" && payload != null) {
                    ApiResult.Ok(
                        Snapshot(
                            iconUrl = payload.iconUrl,
                            pageIndex = payload.page.coerceAtLeast(1),
                            pageSize = payload.pageSize.coerceAtLeast(1),
                            totalPages = payload.totalPages.coerceAtLeast(1),
                            totalCount = payload.totalCount.coerceAtLeast(0),
                            rows = payload.items.map { item ->
                                Row(
                                    dishName = item.dishName.ifBlank { payload.dishName },
                                    playerId = item.playerId,
                                    holderName = item.holderName,
                                    isSelf = item.self,
                                    isFriend = item.friend,
                                    totalRevenue = item.totalRevenue.coerceAtLeast(0L),
                                    quality = item.qualityLevel.toQualityTier(),
                                    recordAtEpochMillis = item.recordAtEpochMillis.coerceAtLeast(0L),
                                    holdDurationMillis = item.holdDurationMillis.coerceAtLeast(0L),
                                    currentRecord = item.currentRecord
                                )
                            }
                        )
                    )
                } else {
                    // A fixed fallback message is used when the envelope has no message, and toast
                    // is passed through unchanged.
                    ApiResult.Err(
                        message = envelope.message ?: "获取小镇历史记录失败",
                        toast = envelope.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown here so that the Throwable catch below does not turn it into an Err.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation propagates; this catch must stay ahead
                // of the Throwable catch.
                throw e
            } catch (e: ApiException) {
                // Reporting happens before classification, so exceptions later rethrown as
                // FlowInterceptException are still reported.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already announced to the user, interrupts the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Sibling catches do not handle an exception thrown inside a catch, so it
                    // leaves the method, while the outer finally still runs.
                    throw FlowInterceptException("invalid_token")
                }
                // Only these four subtypes get a code; every other subtype, including Unauthorized
                // and Forbidden, gets null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // For example, a Server exception carrying status 503 yields 503, while subtypes
                // not listed yield null.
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
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = errorCode,
                    httpStatus = httpStatus
                )
            } catch (t: Throwable) {
                // Any other failure gets a fixed generic message with no code and no HTTP status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}

/**
 * Matches on QualityTier.level and returns the first entry in declaration order; a level that no
 * entry has falls back to Normal.
 */
internal fun Int.toQualityTier(): QualityTier =
    QualityTier.entries.firstOrNull { it.level == this } ?: QualityTier.Normal
