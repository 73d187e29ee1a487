/*
 * Wraps three friend-neighbor calls on FriendApi so each returns an ApiResult instead of throwing.
 * Each public method runs its body inside safeApiResult, which brackets the request with
 * ClientVersionRuntime start and finish calls and turns exceptions into ApiResult.Err. A response
 * succeeds only when its success flag is true, its code is "0" and data is present; otherwise the
 * server message, or a fixed fallback, plus its toast form the error.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.FriendNeighborListState
import java.util.concurrent.CancellationException

class FriendNeighborRepository {

    /**
     * page and pageSize are passed to the API unchecked.
     */
    suspend fun getNeighbors(
        page: Int,
        pageSize: Int
    ): ApiResult<FriendNeighborListState> = safeApiResult {
        val response = FriendApi.getNeighbors(page = page, pageSize = pageSize)
        val data = response.data
        // A response with success true but code "1", for example, still falls through to the Err
        // branch.
        response.takeIf { it.success && it.code == "0" && data != null }
            ?.data?.let { payload ->
                require(payload.items.all { it.applyStatus in setOf("NONE", "PENDING", "INCOMING_PENDING") })
                ApiResult.Ok(payload.toContract())
            }
            ?: ApiResult.Err(response.message ?: "获取街坊列表失败", toast = response.toast)
    }

    suspend fun searchNeighbor(
        townId: String
    ): ApiResult<FriendNeighborListState> = safeApiResult {
        val response = FriendApi.searchNeighbor(townId = townId)
        val data = response.data
        response.takeIf { it.success && it.code == "0" && data != null }
            ?.data?.let { payload ->
                require(payload.items.all { it.applyStatus in setOf("NONE", "PENDING", "INCOMING_PENDING") })
                // searchTownId comes from the query argument, not the payload.
                ApiResult.Ok(payload.toContract().copy(searchTownId = townId))
            }
            ?: ApiResult.Err(response.message ?: "搜索街坊失败", toast = response.toast)
    }

    suspend fun applyFriend(
        targetRestId: Long
    ): ApiResult<FriendNeighborApplyResult> = safeApiResult {
        // The result echoes the server's targetRestId, applyNo, status and toast, not the
        // argument.
        val response = FriendApi.applyNeighborFriend(targetRestId = targetRestId)
        val data = response.data
        response.takeIf { it.success && it.code == "0" && data != null }
            ?.data?.let { payload ->
                require(payload.applyStatus in setOf("NONE", "PENDING", "INCOMING_PENDING"))
                ApiResult.Ok(
                    FriendNeighborApplyResult(
                        targetRestId = payload.targetRestId,
                        applyNo = payload.applyNo,
                        applyStatus = payload.applyStatus,
                        toast = payload.toast
                    )
                )
            }
            ?: ApiResult.Err(response.message ?: "发送好友申请失败", toast = response.toast)
    }

    // Tracks the request in ClientVersionRuntime and maps failures to ApiResult.Err;
    // an invalid session is escalated as a FlowInterceptException.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before the try so the finally's requestFinished pairs with it on every exit,
        // rethrows included.
        ClientVersionRuntime.requestStarted()
        try {
            return block()
        } catch (e: FlowInterceptException) {
            // Interception and cancellation are rethrown untouched and skip the diagnostics
            // report, so caller flow control and coroutine cancellation still work.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // UnauthorizedInvalidToken always escalates; plain Unauthorized escalates only once
            // TokenManager says the invalid session was notified, otherwise it becomes a 401 Err.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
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
                }
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any other failure gets this fixed message with no code or status.
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
