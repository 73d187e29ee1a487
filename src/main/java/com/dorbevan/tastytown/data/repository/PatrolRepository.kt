/*
 * Wraps the patrol endpoints of PatrolApi and turns each reply into either ApiResult.Ok, holding
 * UI-ready data, or ApiResult.Err. Each of the six methods follows the same path. It calls
 * ClientVersionRuntime.requestStarted, then makes one PatrolApi call. Only a reply with success
 * true, code "0" and non-null data counts as success; that data is then mapped with toUi or
 * toUiState, and in two methods it is also wrapped by assetOperation. Cancellation and
 * FlowInterceptException are rethrown, and an invalid token becomes a FlowInterceptException.
 * Other ApiExceptions become an Err with a code and HTTP status, and any other throwable becomes a
 * generic Err. requestFinished always runs last in a finally block.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.PatrolApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.CockroachCleanupRewardResponse
import com.dorbevan.tastytown.data.network.model.PatrolDriveRoachAwayRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.WhiteMealFriendDialogUi
import com.dorbevan.tastytown.ui.patrol.state.PatrolUiState
import java.util.concurrent.CancellationException

/**
 * The class has no fields. Each result depends only on the arguments, the server reply and the
 * shared objects it calls: ClientVersionRuntime, TokenManager and ClientDiagnostics.
 */
class PatrolRepository {
    /**
     * Holds the result of driving a roach from one seat. It has the server toast, that seat mapped
     * to FloorSeatUi, and the reward entries passed through unmapped. Callers receive it inside
     * the AssetOperationResult built by assetOperation.
     */
    data class DriveRoachAwayData(
        val toast: String,
        val seat: FloorSeatUi,
        val rewards: List<CockroachCleanupRewardResponse>,
    )

    /**
     * Holds the result of driving a white-meal friend off one seat. goldCoins is copied from the
     * reply's goldCoins field, while goldDelta only shows up inside the fallback toast text.
     */
    data class DriveWhiteMealAwayData(
        val toast: String,
        val goldCoins: Long,
        val seat: FloorSeatUi,
    )

    /**
     * Bulk form of DriveRoachAwayData. Every seat the server returns is mapped in the order
     * received, and rewards pass through as received.
     */
    data class VipCleanCockroachesData(
        val toast: String,
        val seats: List<FloorSeatUi>,
        val rewards: List<CockroachCleanupRewardResponse>,
    )

    /**
     * Bulk form of DriveWhiteMealAwayData. seats holds one FloorSeatUi for each seat in the reply.
     */
    data class VipDriveWhiteMealAwayData(
        val toast: String,
        val goldCoins: Long,
        val seats: List<FloorSeatUi>,
    )

    /**
     * Loads the patrol page state. All three success conditions must hold. For example,
     * success=true with code="0" but data=null yields Err, carrying the server message (or the
     * fixed fallback text when the message is null) and the server toast.
     */
    suspend fun getPage(): ApiResult<PatrolUiState> {
        /**
         * This is called before the try, so once the try is entered the finally block balances it
         * with exactly one requestFinished. That holds for Ok, for Err and for every rethrown
         * exception.
         */
        ClientVersionRuntime.requestStarted()
        return try {
            val response = PatrolApi.getPage()
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(response.data.toUiState())
            } else {
                ApiResult.Err(response.message ?: "获取巡店信息失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Every ApiException is reported before it is classified, including those turned into
            // FlowInterceptException just below.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Throwing here makes the method exit with an exception instead of a result. A
                // plain Unauthorized without the notified flag falls through and becomes an Err
                // with httpStatus 401.
                throw FlowInterceptException("invalid_token")
            }
            // The two mappings below do not line up. WeatherChanged gets a code but null
            // httpStatus. Forbidden gets 403 but a null code. AccountUnavailable gets both a code
            // and 401. Client and Server take the status value carried by the exception.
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
            // Any throwable not matched above is reported and turned into a generic Err with
            // neither code nor httpStatus set.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including the rethrows above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches the white-meal friend dialog for one floor and seat. On success the reply fields are
     * passed by position into WhiteMealFriendDialogUi. Their order must therefore match that
     * constructor, because a swap between two fields of the same type would compile and silently
     * exchange values.
     */
    suspend fun getWhiteMealDialog(
        floorNo: Int,
        seatNo: Int,
    ): ApiResult<WhiteMealFriendDialogUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val response = PatrolApi.getWhiteMealDialog(floorNo, seatNo)
            if (response.success && response.code == "0" && response.data != null) {
                val data = response.data
                ApiResult.Ok(
                    WhiteMealFriendDialogUi(
                        data.targetRestId,
                        data.floorNo,
                        data.seatNo,
                        data.name,
                        data.avatarUrl,
                        data.avatarFrameUrl,
                        data.title,
                        data.durationText,
                        data.message,
                        data.confirmText,
                        data.profileText,
                        data.recoverableEnergy,
                    ),
                )
            } else {
                // When the server sends no message, the fixed fallback text is shown instead. The
                // server toast is forwarded either way.
                ApiResult.Err(response.message ?: "获取白食好友信息失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // This error mapping is repeated word for word in all six methods. A change to any
            // code or status has to be made in each of them to keep the results the same.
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
     * Drives a roach from one seat by sending the floor and seat numbers. On success the toast,
     * the mapped seat and the rewards form DriveRoachAwayData. assetOperation pairs that with
     * response.data.assets into the AssetOperationResult returned to the caller.
     */
    suspend fun driveRoachAway(
        floorNo: Int,
        seatNo: Int,
    ): ApiResult<AssetOperationResult<DriveRoachAwayData>> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The request is built with named arguments, so floorNo and seatNo cannot be swapped
            // even though both are Int.
            val response = PatrolApi.driveRoachAway(
                PatrolDriveRoachAwayRequest(floorNo = floorNo, seatNo = seatNo),
            )
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(
                    assetOperation(
                        DriveRoachAwayData(
                            toast = response.data.toast,
                            seat = response.data.seat.toUi(),
                            rewards = response.data.rewards,
                        ),
                        response.data.assets,
                    ),
                )
            } else {
                ApiResult.Err(response.message ?: "赶走蟑螂失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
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
     * Drives a white-meal friend off one seat, sending the same PatrolDriveRoachAwayRequest of
     * floor and seat numbers that driveRoachAway uses. Unlike that method, the result does not
     * pass through assetOperation. Callers get goldCoins directly, with no asset bundle.
     */
    suspend fun driveWhiteMealAway(
        floorNo: Int,
        seatNo: Int,
    ): ApiResult<DriveWhiteMealAwayData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val response = PatrolApi.driveWhiteMealAway(
                PatrolDriveRoachAwayRequest(floorNo = floorNo, seatNo = seatNo),
            )
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(
                    DriveWhiteMealAwayData(
                        toast = response.data.toast.ifBlank { "白食好友已被赶走，金币+${response.data.goldDelta}" },
                        goldCoins = response.data.goldCoins,
                        seat = response.data.seat.toUi(),
                    ),
                )
            } else {
                // Same fallback rule as the other methods: the fixed text is used only when
                // message is null, and the server toast is passed along.
                ApiResult.Err(response.message ?: "赶走白食好友失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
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
     * Runs the VIP bulk roach cleanup, which takes no arguments. Every returned seat is mapped
     * with toUi in list order. The data is then wrapped by assetOperation with the reply's assets,
     * just as in driveRoachAway. An empty seats list maps to an empty list and still counts as
     * success.
     */
    suspend fun vipCleanCockroaches(): ApiResult<AssetOperationResult<VipCleanCockroachesData>> {
        ClientVersionRuntime.requestStarted()
        return try {
            val response = PatrolApi.vipCleanCockroaches()
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(
                    assetOperation(
                        VipCleanCockroachesData(
                            toast = response.data.toast,
                            seats = response.data.seats.map { it.toUi() },
                            rewards = response.data.rewards,
                        ),
                        response.data.assets,
                    ),
                )
            } else {
                ApiResult.Err(response.message ?: "一键清理蟑螂失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Same reporting and invalid-token conversion as the single-seat methods. The flow
            // exception skips the Err mapping below.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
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
     * Bulk form of driveWhiteMealAway, which takes no arguments. Like the single-seat form, it
     * returns its data directly without assetOperation.
     */
    suspend fun vipDriveWhiteMealAway(): ApiResult<VipDriveWhiteMealAwayData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val response = PatrolApi.vipDriveWhiteMealAway()
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(
                    VipDriveWhiteMealAwayData(
                        toast = response.data.toast.ifBlank { "一键赶走完成，金币+${response.data.goldDelta}" },
                        goldCoins = response.data.goldCoins,
                        seats = response.data.seats.map { it.toUi() },
                    ),
                )
            } else {
                ApiResult.Err(response.message ?: "一键赶走白食好友失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call once the session was already flagged, aborts the flow.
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
            // Last-resort handler. Because of the earlier catches, only throwables that are not
            // cancellation, flow-intercept or ApiException reach it.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs even when FlowInterceptException or cancellation is rethrown, so the
            // requestStarted call at the top is balanced whenever the try is entered.
            ClientVersionRuntime.requestFinished()
        }
    }
}
