/*
 * Wraps four broadcast endpoints of BroadcastApi and turns each response envelope into an
 * ApiResult holding UI-ready data. Every method follows the same path. It marks the request in
 * ClientVersionRuntime, calls the API, and accepts the envelope only when success is true, code is
 * "0" and data is present. It then maps the items with toBroadcastHistoryItemUi, or maps any
 * failure to ApiResult.Err. Thrown ApiExceptions are reported to ClientDiagnostics and turned into
 * a UI message plus optional code and HTTP status, except token loss, which escapes as
 * FlowInterceptException. Cancellation also escapes unchanged.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.BroadcastApi
import com.dorbevan.tastytown.data.network.mapper.toBroadcastHistoryItemUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Holds no fields, so one instance can serve concurrent callers, and each call is independent
 * apart from the shared ClientVersionRuntime and TokenManager state it touches.
 */
class BroadcastRepository {
    /**
     * Builds the home-page broadcast data: an optional pinned message, the system and town tab
     * lists, and the newest town message id.
     */
    suspend fun getPage(): ApiResult<BroadcastPageData> {
        // Called before the try so the finally block's requestFinished balances it on every exit,
        // including rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BroadcastApi.getPage()
            val d = env.data
            // All three checks must pass; for example, success true with code "1" still falls to
            // Err.
            if (env.success && env.code == "0" && d != null) {
                // List entries whose mapping yields null are dropped by mapNotNull, and
                // latestTownMessageId keeps only positive values, so 42 stays 42 while 0 or -5
                // become null.
                ApiResult.Ok(
                    BroadcastPageData(
                        pinnedMessage = d.pinnedMessage?.toBroadcastHistoryItemUi(),
                        systemTabMessages = d.systemTabMessages.mapNotNull { it.toBroadcastHistoryItemUi() },
                        townTabMessages = d.townTabMessages.mapNotNull { it.toBroadcastHistoryItemUi() },
                        latestTownMessageId = d.latestTownMessageId?.takeIf { it > 0L },
                    ),
                )
            } else {
                // Uses the server message when present, else a fixed fallback; unlike send and
                // getMessages, no envelope code is passed here.
                ApiResult.Err(env.message ?: "获取首页广播失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Caught first so the generic Throwable handler below cannot swallow the flow-ending
            // signal.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of becoming an Err
            // result.
            throw e
        } catch (e: ApiException) {
            // Reported before the token check, so token-loss exceptions are logged too.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized response after the session loss was already reported, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Leaves the method instead of returning a result, and callers must handle it; a
                // plain Unauthorized before the session loss was reported still returns Err with
                // httpStatus 401.
                throw FlowInterceptException("invalid_token")
            }
            // The code is a fixed string for four exception types and null otherwise; httpStatus
            // is 401 or 403 for auth-related types, or the carried status for Client and Server,
            // so a Client exception with status 404 yields 404.
            ApiResult.Err(
                e.toUiMessage(),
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
            // Any other failure, such as a parsing error, gets a fixed message with no code or
            // status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs after the return value is computed and after any rethrow, keeping started and
            // finished calls paired.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Sends broadcast text and reports only success or failure; the mapped message is used solely
     * as a check and is then discarded.
     */
    suspend fun send(content: String): ApiResult<Unit> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BroadcastApi.send(content)
            val item = env.data?.message?.toBroadcastHistoryItemUi()
            // A reply whose message fails to map counts as a failure even when the envelope says
            // success.
            if (env.success && env.code == "0" && env.data != null && item != null) {
                ApiResult.Ok(Unit)
            } else {
                // Passes env.code along so callers can tell server-side rejection reasons apart.
                ApiResult.Err(env.message ?: "发送广播失败", code = env.code, toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized response after the session loss was already reported, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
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
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches whether the user may shout now, the reason when not, and the gold horn item's code,
     * count and icon.
     */
    suspend fun getShoutDialog(): ApiResult<BroadcastShoutDialogData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BroadcastApi.getShoutDialog()
            val d = env.data
            if (env.success && env.code == "0" && d != null) {
                // The horn count is clamped so it never goes below zero; a server value of -3
                // becomes 0, while 5 stays 5.
                ApiResult.Ok(
                    BroadcastShoutDialogData(
                        canShout = d.canShout,
                        unavailableReason = d.unavailableReason,
                        goldHornGoodsCode = d.goldHornGoodsCode,
                        goldHornCount = d.goldHornCount.coerceAtLeast(0L),
                        goldHornIconUrl = d.goldHornIconUrl,
                    ),
                )
            } else {
                // No envelope code is passed, so callers see only the message and toast.
                ApiResult.Err(env.message ?: "获取喊话状态失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized response after the session loss was already reported, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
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
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads one page of a broadcast channel; cursor null asks for the first page, and later pages
     * pass the previous nextCursor.
     */
    suspend fun getMessages(
        channel: String,
        limit: Int = 20,
        cursor: String? = null,
    ): ApiResult<BroadcastHistoryPageData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BroadcastApi.getMessages(channel = channel, limit = limit, cursor = cursor)
            val d = env.data
            // Items that fail to map are dropped, so a page may hold fewer than limit entries even
            // when hasMore is true.
            if (env.success && env.code == "0" && d != null) {
                ApiResult.Ok(
                    BroadcastHistoryPageData(
                        pinnedMessage = d.pinnedMessage?.toBroadcastHistoryItemUi(),
                        items = d.items.mapNotNull { it.toBroadcastHistoryItemUi() },
                        nextCursor = d.nextCursor,
                        hasMore = d.hasMore,
                    ),
                )
            } else {
                // Passes env.code along, like send.
                ApiResult.Err(env.message ?: "获取广播列表失败", code = env.code, toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized response after the session loss was already reported, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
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
        } finally {
            // Mirrors the requestStarted call at the top of this method.
            ClientVersionRuntime.requestFinished()
        }
    }
}
