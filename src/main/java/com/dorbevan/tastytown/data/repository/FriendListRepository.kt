/*
 * Wraps five friend calls from FriendApi (the paged friend list, like, add oil, delete and block)
 * and turns each response into an ApiResult. Every method takes the same path: mark the request as
 * started with ClientVersionRuntime, call FriendApi, and accept the response only when the success
 * flag, code "0" and non-null data all hold; anything else becomes an Err. A thrown ApiException
 * is reported to ClientDiagnostics and mapped to an Err with a UI message, a fixed code for some
 * types and an HTTP status. Invalid-token cases are raised again as FlowInterceptException. A
 * finally block marks the request as finished on every exit path.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendApi
import com.dorbevan.tastytown.data.network.mapper.toRewardNotificationItemUi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantFriendsTabState
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import java.util.concurrent.CancellationException

/** 对接好友接口的仓库。 */
class FriendListRepository {

    /** 读取分页好友列表。 */
    suspend fun getFriends(
        current: FriendRestaurantFriendsTabState,
        page: Int,
        pageSize: Int,
        sortMode: FriendSortMode,
        filter: FriendSearchFilter
    ): ApiResult<FriendRestaurantFriendsTabState> {
        // This call sits before the try, so requestFinished in the finally runs only after this
        // start call has succeeded, which keeps the two calls paired even when the body throws.
        ClientVersionRuntime.requestStarted()
        // The outer try exists only for its finally. The inner try produces the returned value, so
        // every Ok, every Err and every rethrow still passes through requestFinished.
        try {
            return try {
                // There is no else branch, so this expression compiles only while these two cases
                // cover every FriendSortMode. Adding a sort mode therefore needs a new branch
                // here.
                val sortParam = when (sortMode) {
                    FriendSortMode.ByLevel -> "LEVEL"
                    FriendSortMode.ByFlipTime -> "FLIP_TIME"
                }
                // The keyword is trimmed before it is sent, so "  noodle " goes out as "noodle"
                // and an all-space keyword goes out as an empty string. The three only* flags are
                // passed through unchanged.
                val resp = FriendApi.getFriends(
                    page = page,
                    pageSize = pageSize,
                    sort = sortParam,
                    keyword = filter.keyword.trim(),
                    onlyOpen = filter.onlyOpen,
                    onlyClosed = filter.onlyClosed,
                    onlyCanFlip = filter.onlyCanFlip
                )
                // All three conditions must hold: a response with success true but code "1", or
                // with code "0" but null data, still becomes an Err.
                if (resp.success && resp.code == "0" && resp.data != null) {
                    // The new tab state is built from the response data together with the current
                    // state that the caller passed in.
                    ApiResult.Ok(resp.data.toContract(current))
                } else {
                    // Falls back to a fixed default message when the server sends none. The toast
                    // is carried over as received, and no code or HTTP status is set.
                    ApiResult.Err(
                        message = resp.message ?: "获取好友列表失败",
                        toast = resp.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // This rethrow comes before the broader catches, so an interception raised further
                // down is never reported here or turned into an Err.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must reach the coroutine machinery; without this branch, the
                // Throwable catch below would swallow it into an ordinary Err.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported, including the invalid-token ones that are
                // escalated just below.
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效交给上层流程处理，不再转成普通错误。
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // UnauthorizedInvalidToken always escalates here. A plain Unauthorized
                    // escalates only once TokenManager says the invalid session was already
                    // notified; otherwise it falls through to an Err with status 401. The finally
                    // still runs after this throw.
                    throw FlowInterceptException("invalid_token")
                }
                // toUiMessage supplies the text. AccountUnavailable, IpRestricted, SessionReplaced
                // and WeatherChanged each get a fixed code string, and every other type gets null.
                // httpStatus is 401 for the session-related types, 403 for Forbidden and
                // IpRestricted, the response status for Client and Server, and null otherwise.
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
                    }
                )
            } catch (t: Throwable) {
                // Catches any other failure, for example an exception from toContract or a
                // non-ApiException thrown by FriendApi, and reports it under the same tag as
                // ApiExceptions.
                ClientDiagnostics.report("safeApiResult", t)
                // Returns a fixed generic message with no code, toast or status, so callers cannot
                // tell these failures apart from one another.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit, including the rethrows of interception and cancellation.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 给好友小店点赞。 */
    suspend fun likeFriend(friendRestId: Long): ApiResult<FriendLikeResult> {
        // Same start/finish pairing as the list request; only the API call and the success mapping
        // differ.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = FriendApi.likeFriend(friendRestId = friendRestId)
                // Same three-part success check as getFriends.
                if (resp.success && resp.code == "0" && resp.data != null) {
                    // likeCount is clamped into 0..Int.MAX_VALUE before it is narrowed to Int. For
                    // example, -3 becomes 0 and 3_000_000_000 becomes 2_147_483_647, so toInt
                    // never wraps to a negative number. Rewards are converted one item at a time,
                    // and an empty list stays empty.
                    ApiResult.Ok(
                        FriendLikeResult(
                            restId = resp.data.restId,
                            liked = resp.data.liked,
                            likeCount = resp.data.likeCount.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                            toast = resp.data.toast,
                            rewards = resp.data.rewards.map { it.toRewardNotificationItemUi() }
                        )
                    )
                } else {
                    // Of the five methods, only this one copies the server's code into the Err, so
                    // its callers can branch on that code.
                    ApiResult.Err(
                        message = resp.message ?: "点赞失败",
                        toast = resp.toast,
                        code = resp.code
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown unreported, as in getFriends.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported the same way as in getFriends; the escalation and mapping rules below
                // are identical.
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效交给上层流程处理，不再转成普通错误。
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Only the two invalid-token conditions reach this throw. Every other
                    // ApiException, including a plain Unauthorized before the session is marked as
                    // notified, becomes an Err.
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message here drops the server code that the non-exception error path
                // above keeps.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Pairs with requestStarted at the top of likeFriend.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Asks the server to add oil to a friend's shop and returns the clamped result. Errors are
     * handled in the same way as in the other methods.
     */
    suspend fun addOilToFriend(friendRestId: Long): ApiResult<FriendAddOilResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = FriendApi.addOilToFriend(friendRestId = friendRestId)
                if (resp.success && resp.code == "0" && resp.data != null) {
                    // Numeric fields are clamped, not rejected. minAddOilMl and oilCapacityMl are
                    // raised to at least 1, so a capacity of 0 arrives as 1. addOil, goldCost,
                    // goldCoins and oilMl are raised to at least 0, so an oilMl of -20 becomes 0.
                    // No upper bound is applied, so oilMl can still exceed oilCapacityMl.
                    ApiResult.Ok(
                        FriendAddOilResult(
                            restId = resp.data.restId,
                            oilMode = resp.data.oilMode,
                            minAddOilMl = resp.data.minAddOilMl.coerceAtLeast(1),
                            addOil = resp.data.addOil.coerceAtLeast(0L),
                            goldCost = resp.data.goldCost.coerceAtLeast(0L),
                            goldCoins = resp.data.goldCoins.coerceAtLeast(0L),
                            oilMl = resp.data.oilMl.coerceAtLeast(0),
                            oilCapacityMl = resp.data.oilCapacityMl.coerceAtLeast(1),
                            full = resp.data.full,
                            canAddOil = resp.data.canAddOil,
                            operationStatus = resp.data.operationStatus,
                            operationStatusText = resp.data.operationStatusText,
                            toast = resp.data.toast
                        )
                    )
                } else {
                    // Unlike likeFriend, no server code is attached to this error.
                    ApiResult.Err(
                        message = resp.message ?: "好友添油失败",
                        toast = resp.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the invalid-token check, so escalated failures are reported as
                // well.
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效交给上层流程处理，不再转成普通错误。
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Escalates rather than returning an Err; requestFinished still runs in the
                    // finally below.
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Covers any failure while copying the response fields as well as non-ApiException
                // errors from the call itself.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Asks the server to remove a friend's shop from the list. The result carries the removed flag
     * and the server's toast.
     */
    suspend fun deleteFriend(friendRestId: Long): ApiResult<FriendDeleteResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = FriendApi.deleteFriend(friendRestId = friendRestId)
                if (resp.success && resp.code == "0" && resp.data != null) {
                    // restId, removed and toast are copied exactly as received, with no clamping.
                    ApiResult.Ok(
                        FriendDeleteResult(
                            restId = resp.data.restId,
                            removed = resp.data.removed,
                            toast = resp.data.toast
                        )
                    )
                } else {
                    // A server-side rejection, such as a non-zero code, ends here with the server
                    // message or the default one.
                    ApiResult.Err(
                        message = resp.message ?: "删除好友失败",
                        toast = resp.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效交给上层流程处理，不再转成普通错误。
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Same escalation as the other methods, so callers of deleteFriend must be
                    // ready for a FlowInterceptException as well as an Err.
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Pairs with requestStarted at the top of deleteFriend.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Asks the server to block the owner of a friend's shop. The result reports the blocked flag,
     * the blocked user id and a removedFriend flag.
     */
    suspend fun blockFriend(friendRestId: Long): ApiResult<FriendBlockResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = FriendApi.blockFriend(friendRestId = friendRestId)
                if (resp.success && resp.code == "0" && resp.data != null) {
                    // Every field is copied unchanged, blockedUserId included.
                    ApiResult.Ok(
                        FriendBlockResult(
                            restId = resp.data.restId,
                            blockedUserId = resp.data.blockedUserId,
                            blocked = resp.data.blocked,
                            removedFriend = resp.data.removedFriend,
                            toast = resp.data.toast
                        )
                    )
                } else {
                    // Falls back to the default message when the server sends none; only the toast
                    // is carried over.
                    ApiResult.Err(
                        message = resp.message ?: "拉黑好友失败",
                        toast = resp.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Same reporting and mapping rules as getFriends.
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效交给上层流程处理，不再转成普通错误。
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Same generic fallback as the other four methods.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs after every return or throw in blockFriend.
            ClientVersionRuntime.requestFinished()
        }
    }

}
