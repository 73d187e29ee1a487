/*
 * Wraps the friend cupboard endpoints of FriendCupboardApi for the UI layer. Each public suspend
 * method calls one endpoint inside safeApiResult and accepts the envelope only when success is
 * true, code is "0" and data is present. Accepted data is mapped into a UI-facing result; any
 * other envelope becomes an ApiResult.Err built from its message and toast. safeApiResult brackets
 * every call with ClientVersionRuntime.requestStarted and requestFinished and turns thrown errors
 * into ApiResult.Err, except flow interceptions and cancellation. The class holds no state between
 * calls; the caller passes in the previous UI state.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendCupboardApi
import com.dorbevan.tastytown.data.network.mapper.toRewardNotificationItemUi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.state.FriendCupboardUiState

import java.util.concurrent.CancellationException

class FriendCupboardRepository {

    /**
     * Loads the first page of a friend's cupboard and merges it into the caller's previous UI
     * state, or into a fresh default state when previous is null.
     */
    suspend fun getPage(
        targetRestId: Long,
        previous: FriendCupboardUiState?,
        fallbackFriendName: String?
    ): ApiResult<FriendCupboardPageData> {
        return safeApiResult {
            val env = FriendCupboardApi.getPage(targetRestId)
            if (env.success && env.code == "0" && env.data != null) {
                // A successful reply whose owner id differs from the requested restaurant is
                // rejected with a fixed message and no toast. The labeled return leaves only the
                // lambda, so safeApiResult's finally block still runs.
                if (env.data.ownerRestId != targetRestId) {
                    return@safeApiResult ApiResult.Err(
                        message = "好友餐厅数据异常，请刷新后重试"
                    )
                }
                ApiResult.Ok(
                    FriendCupboardPageData(
                        uiState = env.data.toUiState(previous ?: FriendCupboardUiState(), fallbackFriendName),
                        stamina = env.data.stamina.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                    )
                )
            } else {
                // A missing message becomes an empty string; this error carries no code, unlike
                // those from flip, swap and vipFlipAll.
                ApiResult.Err(
                    message = env.message.orEmpty(),
                    toast = env.toast
                )
            }
        }
    }

    /**
     * Fetches the following page for the same restaurant. Unlike getPage, it does not compare the
     * owner id of the reply with targetRestId.
     */
    suspend fun getNextPage(
        targetRestId: Long,
        previous: FriendCupboardUiState?
    ): ApiResult<FriendCupboardPageData> {
        return safeApiResult {
            val env = FriendCupboardApi.getNextPage(targetRestId)
            if (env.success && env.code == "0" && env.data != null) {
                // Later pages pass no fallback friend name, and the envelope's toast is carried
                // through as toast.
                ApiResult.Ok(
                    FriendCupboardPageData(
                        uiState = env.data.toUiState(previous = previous ?: FriendCupboardUiState(), fallbackFriendName = null),
                        stamina = env.data.stamina.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                        toast = env.toast
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message.orEmpty(),
                    toast = env.toast
                )
            }
        }
    }

    /**
     * Returns the friend's swappable items for one category, mapped in server order. A failed
     * envelope without a message falls back to a fixed text instead of an empty string.
     */
    suspend fun getSwapList(
        targetRestId: Long,
        category: Int
    ): ApiResult<List<CupboardItem>> {
        return safeApiResult {
            val env = FriendCupboardApi.getSwapList(targetRestId, category)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.cupboardList.map { it.toContract() })
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取好友换材列表失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * Flips one slot. The slot is mapped from the result and then given the result's image URL, so
     * the UI slot shows what the flip revealed.
     */
    suspend fun flip(
        targetRestId: Long,
        slotNo: Int
    ): ApiResult<FriendCupboardFlipData> {
        return safeApiResult {
            val response = FriendCupboardApi.flip(targetRestId, slotNo)
            when {
                response.success && response.code == "0" && response.data != null ->
                    ApiResult.Ok(
                        FriendCupboardFlipData(
                            slot = response.data.result.slot.toUi()
                                .copy(resultImageUrl = response.data.result.resultImageUrl),
                            result = response.data.result.toUi(),
                            stamina = response.data.currentStamina.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                            goldCoins = response.data.currentGold.coerceAtLeast(0)
                        )
                    )
                else -> ApiResult.Err(
                    message = response.message.orEmpty(),
                    toast = response.toast,
                    code = response.code
                )
            }
        }
    }

    /**
     * Exchanges one of the player's foods for one of the friend's and returns the remaining counts
     * on both sides plus the summary mapped from the reply.
     */
    suspend fun swap(
        targetRestId: Long,
        ownFoodCode: String,
        targetFoodCode: String
    ): ApiResult<FriendCupboardSwapData> {
        return safeApiResult {
            val response = FriendCupboardApi.swap(targetRestId, ownFoodCode, targetFoodCode)
            when {
                response.success && response.code == "0" && response.data != null ->
                    ApiResult.Ok(
                        FriendCupboardSwapData(
                            ownFoodCode = response.data.ownFoodCode,
                            ownRemainCount = response.data.ownRemainCount,
                            targetFoodCode = response.data.targetFoodCode,
                            targetRemainCount = response.data.targetRemainCount,
                            receivedCount = response.data.receivedCount,
                            summary = response.data.summary.toContract(),
                            message = response.data.message
                        )
                    )
                else -> ApiResult.Err(
                    message = response.message ?: "换材失败",
                    toast = response.toast,
                    code = response.code
                )
            }
        }
    }

    /**
     * Flips every slot at once and returns the slots in ascending slotNo order, each joined with
     * its result image.
     */
    suspend fun vipFlipAll(targetRestId: Long): ApiResult<FriendCupboardVipFlipAllData> {
        return safeApiResult {
            val response = FriendCupboardApi.vipFlipAll(targetRestId)
            when {
                response.success && response.code == "0" && response.data != null ->
                    ApiResult.Ok(
                        run {
                            // If two results share a slotNo, associate keeps the later one.
                            val resultImageBySlotNo = response.data.results
                                .associate { it.slotNo to it.resultImageUrl }
                            FriendCupboardVipFlipAllData(
                                slots = response.data.slots
                                    .sortedBy { it.slotNo }
                                    .map { slotResponse ->
                                        val slot = slotResponse.toUi()
                                        // A slot with no matching result gets an empty image URL
                                        // rather than null.
                                        slot.copy(resultImageUrl = resultImageBySlotNo[slot.slotNo].orEmpty())
                                    },
                                stamina = response.data.currentStamina.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                                goldCoins = response.data.currentGold.coerceAtLeast(0),
                                messageContent = response.data.messageContent,
                                rewards = response.data.rewards.map { it.toRewardNotificationItemUi() }
                            )
                        }
                    )
                else -> ApiResult.Err(
                    message = response.message.orEmpty(),
                    toast = response.toast,
                    code = response.code
                )
            }
        }
    }

    // Tracks the request with the version runtime and turns failures into ApiResult.Err,
    // rethrowing flow interceptions and cancellation.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // This runs before the try, so requestFinished in finally pairs only with calls where
        // requestStarted returned normally.
        ClientVersionRuntime.requestStarted()
        try {
            return block()
        } catch (e: FlowInterceptException) {
            // Flow interceptions are rethrown untouched so that the catch-all below cannot turn
            // them into an ordinary error.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation surfaces as this type and must propagate for the calling
            // coroutine to stop.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid-token error, or an unauthorized one after the invalid session was already
            // reported, is escalated. An exception thrown from this catch block is not caught by
            // the later catch clauses.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The message comes from the exception's UI mapping, and selected exception types also
            // get a fixed server code.
            return ApiResult.Err(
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
            // Any other failure, including mapping errors inside block, is reported and replaced
            // by a generic message with no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including the rethrows above, so each started request is
            // marked finished.
            ClientVersionRuntime.requestFinished()
        }
    }
}
