/*
 * Loads a friend's restaurant detail (overview, floors, white-meal dialog) and runs the visitor
 * actions there: clearing or placing a cockroach, and starting or ending a white meal. Each action
 * makes one FriendApi call. Every public method runs inside safeApiResult, which wraps the call in
 * ClientVersionRuntime request tracking and turns thrown errors into ApiResult.Err. A reply is a
 * success only when its envelope has success set, code "0" and non-null data. Otherwise the
 * envelope's message, or a fixed fallback text, becomes the Err. Successful payloads become UI
 * models through the mapper extensions, and restaurantName is passed to every white-meal mapping.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toFacilitySlotUi
import com.dorbevan.tastytown.data.network.mapper.toFloorSeatUi
import com.dorbevan.tastytown.data.network.mapper.toFloorState
import com.dorbevan.tastytown.data.network.mapper.toFriendIdentityUi
import com.dorbevan.tastytown.data.network.mapper.toFriendWhiteMealConflictUi
import com.dorbevan.tastytown.data.network.mapper.toFriendWhiteMealUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealDialogUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import java.util.concurrent.CancellationException

/**
 * Keeps no state between calls; each result depends only on the arguments and the reply of that
 * method's single FriendApi call.
 */
class FriendDetailRepository {

    suspend fun getWhiteMealDialog(targetRestId: Long, restaurantName: String): ApiResult<FriendDetailWhiteMealDialogData> {
        return safeApiResult {
            val env = FriendApi.getFriendWhiteMealDialog(targetRestId)
            // The null check on env.data lets the branch below use env.data directly without
            // further null handling.
            if (env.success && env.code == "0" && env.data != null) {
                // The eating flag is read from the same whiteMeal object that feeds the mapped
                // state, so dialog and state agree.
                ApiResult.Ok(
                    FriendDetailWhiteMealDialogData(
                        env.data.whiteMeal.toFriendWhiteMealUi(restaurantName),
                        FriendWhiteMealDialogUi(
                            eating = env.data.whiteMeal.eating,
                            title = env.data.title,
                            message = env.data.message,
                            confirmText = env.data.confirmText
                        )
                    )
                )
            } else {
                // env.toast is passed through unchanged, and the fixed text is used only when the
                // envelope has no message.
                ApiResult.Err(env.message ?: "获取白食信息失败", toast = env.toast)
            }
        }
    }

    /**
     * Checks run in a fixed order: envelope, availability, restaurant id, relationship. The first
     * one that fails decides the result.
     */
    suspend fun getOverview(targetRestId: Long): ApiResult<FriendDetailEntryData> {
        return safeApiResult {
            val env = FriendApi.getFriendDetailOverview(targetRestId)
            // Copied to a local so that the null check smart-casts it for the rest of the block.
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // return@safeApiResult leaves only the lambda, so the finally in safeApiResult
                // still calls requestFinished.
                return@safeApiResult ApiResult.Err(env.message ?: "获取好友餐厅概览失败", toast = env.toast)
            }

            // Availability is checked before the id. Any value other than "AVAILABLE" gives an Ok
            // with FriendDetailUnavailableData, even if restId or relationshipStatus would fail
            // later.
            when (data.availability) {
                "AVAILABLE" -> Unit
                else -> {
                    return@safeApiResult ApiResult.Ok(
                        FriendDetailUnavailableData(availability = data.availability)
                    )
                }
            }

            // Rejects a reply for another restaurant. With targetRestId 42, a reply restId of 43
            // gives an Err. A restId of 0 or below also gives an Err, even when it equals the
            // target.
            if (data.restId != targetRestId || data.restId <= 0L) {
                return@safeApiResult ApiResult.Err("餐厅资料异常，请重试")
            }

            // Only "FRIEND" yields the full overview, with a negative cockroachDailyLimit such as
            // -1 clamped to 0. "SELF", "STRANGER" and "BLACKLISTED" give a redirect carrying the
            // checked restId, and any other status gives an Err.
            when (data.relationshipStatus) {
                "FRIEND" -> ApiResult.Ok(
                    FriendDetailOverviewData(
                        identity = data.toFriendIdentityUi(),
                        facilities = data.facilities.map { it.toFacilitySlotUi() },
                        cockroachDailyLimit = data.cockroachDailyLimit.coerceAtLeast(0),
                        chefBattle = data.chefBattle.toContract()
                    )
                )

                in setOf("SELF", "STRANGER", "BLACKLISTED") -> ApiResult.Ok(
                    FriendDetailRedirectData(targetRestId = data.restId)
                )

                else -> ApiResult.Err("玩家关系异常，请重试")
            }
        }
    }

    /**
     * Floor layout and white-meal state are mapped from the same reply, so they describe the same
     * moment.
     */
    suspend fun getFloors(targetRestId: Long, restaurantName: String): ApiResult<FriendDetailFloorsData> {
        return safeApiResult {
            val env = FriendApi.getFriendDetailFloors(targetRestId)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    FriendDetailFloorsData(
                        floorState = env.data.toFloorState(),
                        whiteMeal = env.data.whiteMeal.toFriendWhiteMealUi(restaurantName)
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "获取好友餐厅楼层失败", toast = env.toast)
            }
        }
    }

    /**
     * This is the only method here that wraps its payload with assetOperation, passing the reply's
     * assets alongside it. rewards are forwarded without mapping.
     */
    suspend fun driveRoachAway(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int
    ): ApiResult<AssetOperationResult<FriendDetailDriveRoachAwayData>> {
        return safeApiResult {
            val env = FriendApi.driveFriendRoachAway(targetRestId, floorNo, seatNo)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    assetOperation(
                        FriendDetailDriveRoachAwayData(
                            toast = env.data.toast,
                            seat = env.data.seat.toFloorSeatUi(),
                            rewards = env.data.rewards
                        ),
                        env.data.assets
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "帮好友清理蟑螂失败", toast = env.toast)
            }
        }
    }

    suspend fun placeCockroach(targetRestId: Long, floorNo: Int, seatNo: Int): ApiResult<FriendDetailPlaceCockroachData> {
        return safeApiResult {
            val env = FriendApi.placeFriendCockroach(targetRestId, floorNo, seatNo)
            if (env.success && env.code == "0" && env.data != null) {
                // Each counter is clamped on its own: placedToday -2 becomes 0 and 5 stays 5.
                // remainingToday is not recomputed from dailyLimit minus placedToday.
                ApiResult.Ok(
                    FriendDetailPlaceCockroachData(
                        toast = env.data.toast,
                        placedToday = env.data.placedToday.coerceAtLeast(0),
                        dailyLimit = env.data.dailyLimit.coerceAtLeast(0),
                        remainingToday = env.data.remainingToday.coerceAtLeast(0),
                        seat = env.data.seat.toFloorSeatUi()
                    )
                )
            } else {
                // This Err also carries env.code, so a caller can branch on the server's code
                // rather than on the message text.
                ApiResult.Err(env.message ?: "放蟑螂失败", toast = env.toast, code = env.code)
            }
        }
    }

    suspend fun startWhiteMeal(targetRestId: Long, restaurantName: String): ApiResult<FriendDetailWhiteMealActionData> {
        return safeApiResult {
            val env = FriendApi.startFriendWhiteMeal(targetRestId)
            if (env.success && env.code == "0" && env.data != null) {
                // The reply may omit seat or conflict. A missing seat becomes the unchangedSeat
                // placeholder, and a missing conflict stays null. Energy fields are passed through
                // unclamped.
                ApiResult.Ok(
                    FriendDetailWhiteMealActionData(
                        toast = env.data.toast,
                        whiteMeal = env.data.whiteMeal.toFriendWhiteMealUi(restaurantName),
                        seat = env.data.seat?.toFloorSeatUi() ?: unchangedSeat(),
                        energyDelta = env.data.energyDelta,
                        energy = env.data.energy,
                        energyLimit = env.data.energyLimit,
                        conflict = env.data.conflict?.toFriendWhiteMealConflictUi()
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "开始白食失败", toast = env.toast, code = env.code)
            }
        }
    }

    /**
     * Builds the same result type as startWhiteMeal with the same field mapping, but its Err
     * carries no code.
     */
    suspend fun endWhiteMeal(targetRestId: Long, restaurantName: String): ApiResult<FriendDetailWhiteMealActionData> {
        return safeApiResult {
            val env = FriendApi.endFriendWhiteMeal(targetRestId)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    FriendDetailWhiteMealActionData(
                        toast = env.data.toast,
                        whiteMeal = env.data.whiteMeal.toFriendWhiteMealUi(restaurantName),
                        seat = env.data.seat?.toFloorSeatUi() ?: unchangedSeat(),
                        energyDelta = env.data.energyDelta,
                        energy = env.data.energy,
                        energyLimit = env.data.energyLimit,
                        conflict = env.data.conflict?.toFriendWhiteMealConflictUi()
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "结束白食失败", toast = env.toast)
            }
        }
    }

    // Tracks the request and maps thrown errors to ApiResult.Err; flow interceptions and
    // cancellations are rethrown, an invalid token becomes a FlowInterceptException.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before the try, so the finally runs requestFinished once for each started
        // request, whether the result is Ok, Err or a rethrown exception.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                block()
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                // Rethrowing keeps coroutine cancellation working; turning it into an Err would
                // let a cancelled caller carry on.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token always interrupts the flow. A plain Unauthorized does so only
                // when TokenManager reports the invalid session as already notified; otherwise it
                // becomes an Err with httpStatus 401.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Only four exception types get a fixed code. httpStatus is 401 for the
                // auth-related types, 403 for Forbidden and IpRestricted, the exception's own
                // status value for Client and Server, and null otherwise.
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
                    }
                )
            } catch (t: Throwable) {
                // Any other failure, including an exception thrown by a mapper inside block, is
                // reported and replaced by a generic message with no code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}

// A reply without a seat leaves the floors as they are: the empty id matches no seat there.
private fun unchangedSeat(): FloorSeatUi = FloorSeatUi(id = "", type = FloorSeatType.Empty)
