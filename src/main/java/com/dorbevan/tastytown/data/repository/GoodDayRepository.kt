/*
 * Wraps the three GoodDay calls (list, detail, claim) so that callers get an ApiResult rather than
 * exceptions. Each method calls ClientVersionRuntime.requestStarted before its try block and
 * requestFinished in finally, so the two calls are always paired. A successful envelope is checked
 * with require and Instant.parse. Any check that fails throws and ends in the generic Throwable
 * branch, so malformed success data never comes back as Ok. The catches run in a fixed order.
 * FlowInterceptException and CancellationException are rethrown. ApiException is reported and
 * turned into a message, a business code and an HTTP status. Any other Throwable is reported and
 * given a generic message.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.GoodDayApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException
import kotlin.time.Instant

/**
 * Holds no state, so one instance can serve any number of concurrent calls.
 */
class GoodDayRepository {
    suspend fun list(): ApiResult<GoodDayReadData> {
        // Placed before try so that every start has exactly one requestFinished in finally, even
        // when the body throws or is cancelled.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = GoodDayApi.list()
            val data = envelope.data
            // All three conditions must hold for the Ok path. For example, success true with code
            // "1" still produces an Err.
            if (envelope.success && envelope.code == "0" && data != null) {
                // The parsed value is discarded. The call only checks that serverTime is
                // parseable, and a bad string throws into the generic error branch.
                Instant.parse(data.serverTime)
                val activities = data.activities.map { it.toUi() }
                // Rejects duplicate activity codes. For codes [A, A], distinct gives 1, which
                // differs from 2, so the check fails.
                require(activities.map { it.activityCode }.distinct().size == activities.size)
                // With no activities the default code must be empty. Otherwise it must match one
                // of them, so activities [A, B] with default "C" fail.
                require(
                    if (activities.isEmpty()) data.defaultActivityCode.isEmpty()
                    else activities.any { it.activityCode == data.defaultActivityCode },
                )
                val entry = data.entry.toUi()
                // The entry must be visible exactly when at least one activity exists.
                require(entry.visible == activities.isNotEmpty())
                // The entry's claimable count must equal the activities that can claim. If A can
                // claim and B cannot, it must be 1.
                require(entry.claimableCount == activities.count { it.canClaim })
                // serverTime is passed on as the original string, not as the parsed Instant.
                ApiResult.Ok(GoodDayReadData(data.serverTime, entry, data.defaultActivityCode, activities))
            } else {
                // Toast and code come straight from the envelope. Only the message falls back to
                // fixed text when the envelope has none.
                ApiResult.Err(
                    message = envelope.message ?: "好日子活动加载失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        } catch (e: FlowInterceptException) {
            // Must come before the Throwable catch, or the session-loss signal would be turned
            // into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being reported as a
            // server error.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session loss was already reported, leaves the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Leaves the method as an exception rather than an Err. The finally block still
                // calls requestFinished.
                throw FlowInterceptException("invalid_token")
            }
            // Only four subtypes get a business code. For example, SessionReplaced gives code
            // "200006" with status 401, and IpRestricted gives "200005" with 403. Client and
            // Server exceptions carry their own status, and the rest get null.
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
            // Also catches require failures and Instant parse errors from the success path.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit: Ok, Err, rethrow or cancellation.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun detail(activityCode: String): ApiResult<GoodDayDetailData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = GoodDayApi.detail(activityCode)
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // The response must echo the requested activity code. A mismatch becomes the
                // generic error.
                require(data.activity.activityCode == activityCode)
                Instant.parse(data.serverTime)
                // Unlike list, serverTime is only validated here, and the assets are mapped with
                // toContract as well.
                ApiResult.Ok(GoodDayDetailData(data.serverTime, data.activity.toUi(), data.entry.toUi(), data.assets.toContract()))
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "领取结果核对失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Same rule as in list: an invalid token or an already-notified unauthorized session
            // exits the flow.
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

    suspend fun claim(activityCode: String): ApiResult<GoodDayClaimData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = GoodDayApi.claim(activityCode)
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // Both CLAIMED and ALREADY_CLAIMED count as success, so a repeated claim is still
                // Ok. The amount must be positive, and 0 fails.
                require(
                    data.activityCode == activityCode &&
                        data.claimStatus in setOf("CLAIMED", "ALREADY_CLAIMED") &&
                        data.amount > 0L,
                )
                // The lambda text becomes the exception message. It reaches only the diagnostics
                // report, because the returned Err uses the generic text.
                require(data.statusText.isNotBlank() && data.cardStatusText.isNotBlank()) { "领取响应缺少状态文案" }
                // Only checks claimedAt. It is stored as the original string.
                Instant.parse(data.claimedAt)
                val assets = data.assets.toContract()
                // After mapping, the yuanbao balance must be present or the whole claim result is
                // rejected.
                require(assets.yuanbao != null) { "领取响应缺少权威元宝余额" }
                ApiResult.Ok(
                    GoodDayClaimData(
                        data.activityCode,
                        data.claimStatus,
                        data.amount,
                        data.claimedAt,
                        data.statusText,
                        data.cardStatusText,
                        data.entry.toUi(),
                        assets,
                    ),
                )
            } else {
                // The fallback text differs from detail's, but the toast and code are passed
                // through in the same way.
                ApiResult.Err(
                    message = envelope.message ?: "领取结果待核对",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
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
}
