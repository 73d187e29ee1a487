/*
 * Wraps four friend-notification calls on FriendApi into ApiResult values for the UI layer. Each
 * public method brackets its request with ClientVersionRuntime.requestStarted and requestFinished,
 * and the finished call sits in finally so it runs even when the request throws. A response counts
 * as success only when success is true, code is "0" and data is non-null. Otherwise the server
 * message, or a fixed fallback, plus its toast go into ApiResult.Err. FlowInterceptException and
 * CancellationException are rethrown, and every other throwable goes through safeApiResult, which
 * reports it and maps ApiException subtypes to error codes and HTTP statuses.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toRewardNotificationItemUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import java.util.concurrent.CancellationException

class FriendNotificationRepository {
    /**
     * 传入的 current state 参与映射，并提供 requestPageSize。
     */
    suspend fun getNotifications(
        current: FriendNotificationUiState,
        requestPage: Int
    ): ApiResult<FriendNotificationUiState> {
        // Paired with requestFinished in the finally block below, so any early return or new
        // branch added inside try still keeps the start/finish calls balanced.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FriendApi.getNotifications(
                page = requestPage,
                pageSize = current.requestPageSize
            )
            when {
                // All three checks must pass: an envelope with success=true and code="0" but
                // data=null still becomes Err carrying the fallback message.
                !envelope.success || envelope.code != "0" || envelope.data == null -> {
                    ApiResult.Err(
                        message = envelope.message ?: "获取好友通知失败",
                        toast = envelope.toast
                    )
                }
                else -> ApiResult.Ok(envelope.data.toContract(current))
            }
        } catch (e: FlowInterceptException) {
            // These catches must stay ahead of the Throwable catch, which would otherwise swallow
            // this exception and turn it into an Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported and
            // returned as an ordinary failure.
            throw e
        } catch (e: Throwable) {
            // safeApiResult can itself throw FlowInterceptException; thrown from inside a catch
            // block, it is not caught by the sibling clauses and leaves this method, though
            // finally still runs.
            e.safeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 单条同意/忽略，返回 item + toast + handled。
     */
    suspend fun handleRequest(
        applyNo: Long,
        accepted: Boolean
    ): ApiResult<FriendRequestHandleResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FriendApi.handleFriendRequest(
                applyNo = applyNo,
                accept = accepted
            )
            when {
                // On success, the toast comes from the payload, not the envelope; the envelope
                // toast is used only on failure.
                !envelope.success || envelope.code != "0" || envelope.data == null -> {
                    ApiResult.Err(
                        message = envelope.message ?: "处理好友申请失败",
                        toast = envelope.toast
                    )
                }
                else -> ApiResult.Ok(
                    FriendRequestHandleResult(
                        item = envelope.data.item.toContract(),
                        toast = envelope.data.toast,
                        handled = envelope.data.handled
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.safeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 一键同意好友申请。
     */
    suspend fun acceptAllRequests(
        applyNos: List<Long>
    ): ApiResult<FriendRequestAcceptAllResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The whole id list is sent in a single request, and the number actually handled comes
            // back as handledCount rather than being taken from applyNos.size.
            val envelope = FriendApi.acceptAllFriendRequests(applyNos = applyNos)
            when {
                !envelope.success || envelope.code != "0" || envelope.data == null -> {
                    ApiResult.Err(
                        message = envelope.message ?: "一键同意好友申请失败",
                        toast = envelope.toast
                    )
                }
                else -> ApiResult.Ok(
                    FriendRequestAcceptAllResult(
                        items = envelope.data.items.map { it.toContract() },
                        handledCount = envelope.data.handledCount,
                        toast = envelope.data.toast
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.safeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 一键回赞：返回好友通知 patch 以及回赞奖励通知。
     */
    suspend fun returnLikeAll(friendRestIds: List<Long>): ApiResult<FriendReturnLikeAllResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FriendApi.returnLikeAll(friendRestIds = friendRestIds)
            when {
                !envelope.success || envelope.code != "0" || envelope.data == null -> {
                    // Unlike the other three methods, this Err also carries the envelope code, so
                    // callers can branch on the server's failure code for the return-like action.
                    ApiResult.Err(
                        message = envelope.message ?: "一键回赞失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                }
                else -> ApiResult.Ok(
                    FriendReturnLikeAllResult(
                        items = envelope.data.items.map { it.toContract() },
                        handledCount = envelope.data.handledCount,
                        toast = envelope.data.toast,
                        rewards = envelope.data.rewards.map { it.toRewardNotificationItemUi() }
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.safeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 上报异常并转换为 ApiResult.Err；失效会话则抛出 FlowInterceptException。
     */
    private fun Throwable.safeApiResult(): ApiResult<Nothing> {
        // Reporting happens before any classification, so every caught throwable is reported,
        // including the ones that end up rethrown as FlowInterceptException below.
        ClientDiagnostics.report("safeApiResult", this)
        if (this !is ApiException) {
            // Non-ApiException errors get a generic message with no code or httpStatus.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        }
        // An invalid-token error always aborts the flow, while a plain Unauthorized aborts only
        // once TokenManager reports the invalid session as already notified; otherwise it falls
        // through to an Err with status 401.
        if (this is ApiException.UnauthorizedInvalidToken ||
            (this is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            throw FlowInterceptException("invalid_token")
        }
        val code = when (this) {
            is ApiException.AccountUnavailable -> "200007"
            is ApiException.IpRestricted -> "200005"
            is ApiException.SessionReplaced -> "200006"
            is ApiException.WeatherChanged -> "200004"
            else -> null
        }
        // Worked examples: SessionReplaced yields code "200006" with status 401, IpRestricted
        // yields "200005" with 403, and Forbidden yields a null code with 403. Client and Server
        // errors take their own status.value.
        val httpStatus = when (this) {
            is ApiException.Unauthorized,
            is ApiException.UnauthorizedInvalidToken,
            is ApiException.AccountUnavailable,
            is ApiException.SessionReplaced -> 401
            is ApiException.Forbidden,
            is ApiException.IpRestricted -> 403
            is ApiException.Client -> status.value
            is ApiException.Server -> status.value
            else -> null
        }
        // The user-facing message comes from toUiMessage on the exception, while code and
        // httpStatus let callers react without parsing the text.
        return ApiResult.Err(
            message = toUiMessage(),
            code = code,
            httpStatus = httpStatus
        )
    }
}
