/*
 * Turns player-restaurant and classroom responses into ApiResult values for the UI layer. Each
 * public or internal method makes one PlayerRestaurantApi call inside safeApiResult, accepts the
 * envelope only when success is true, code is "0" and data is present, and maps data into UI
 * contract types. Otherwise it builds an Err from the envelope message or a fixed fallback. Thrown
 * failures never leave a method as ordinary exceptions: safeApiResult turns them into an Err, or
 * rethrows cancellation and FlowInterceptException. Every call is bracketed by
 * ClientVersionRuntime requestStarted and requestFinished.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.PlayerRestaurantApi
import com.dorbevan.tastytown.data.network.mapper.toClassroomCardUiState
import com.dorbevan.tastytown.data.network.mapper.toClassroomLearnPolicy
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toNeighborIdentityUi
import com.dorbevan.tastytown.data.network.mapper.toNeighborRelationship
import com.dorbevan.tastytown.data.network.mapper.toPlayerClassroomJoinDialogUi
import com.dorbevan.tastytown.data.network.mapper.toPlayerClassroomStealDialogUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.neighbor.state.NeighborIdentityUi
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent
import java.util.concurrent.CancellationException

/**
 * Holds no state, so separate calls share nothing but the ClientVersionRuntime and TokenManager
 * singletons touched inside safeApiResult.
 */
class PlayerRestaurantRepository {

    /**
     * Returns Ok for both available and unavailable restaurants, so callers must check
     * availability before trusting identity or relationship.
     */
    internal suspend fun getDetailOverview(targetRestId: Long): ApiResult<PlayerRestaurantDetailOverviewData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.getDetailOverview(targetRestId)
            // All three checks must pass. A success envelope with null data is treated as a
            // failure and gets the server message or the fallback text.
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // An unavailable restaurant is not validated. It returns placeholder values keyed
                // by the requested id: a stranger relationship, applyStatus "NONE" and applyNo 0.
                if (data.availability != "AVAILABLE") {
                    ApiResult.Ok(
                        PlayerRestaurantDetailOverviewData(
                            availability = data.availability,
                            targetRestId = targetRestId,
                            identity = NeighborIdentityUi(),
                            relationship = NeighborRelationship.Stranger,
                            canUnblock = false,
                            applyStatus = "NONE",
                            applyNo = 0L,
                            chefBattle = FriendChefBattleStatus(),
                        )
                    )
                } else {
                    // If the payload describes a different restaurant, has a userId of 0 or below,
                    // or lacks apply fields, it throws. safeApiResult turns that into a generic
                    // Err rather than a partly filled overview.
                    require(data.playerRestId == targetRestId && data.userId > 0L)
                    // requireNotNull and require throw IllegalArgumentException, which reaches the
                    // Throwable branch of safeApiResult: the caller gets the generic server-busy
                    // Err with no code or httpStatus, not the envelope message.
                    val applyStatus = requireNotNull(data.applyStatus)
                    val applyNo = requireNotNull(data.applyNo)
                    // Any applyStatus outside these three values rejects the whole response.
                    require(applyStatus in setOf("NONE", "PENDING", "INCOMING_PENDING"))
                    // targetRestId is read from the payload here, but the require above ensures it
                    // equals the requested id.
                    ApiResult.Ok(
                        PlayerRestaurantDetailOverviewData(
                            targetRestId = data.playerRestId,
                            identity = data.toNeighborIdentityUi(),
                            relationship = data.relationshipStatus.toNeighborRelationship(),
                            canUnblock = data.canUnblock,
                            applyStatus = applyStatus,
                            applyNo = applyNo,
                            chefBattle = data.chefBattle.toContract(),
                        )
                    )
                }
            } else {
                // Read calls drop the envelope code, so a failed read exposes only the message and
                // toast.
                ApiResult.Err(envelope.message ?: "获取玩家餐厅详情失败", toast = envelope.toast)
            }
        }
    }

    /**
     * Unlike the detail overview, the classroom payload is mapped without id or range checks; any
     * validation is left to the mapper functions.
     */
    internal suspend fun getClassroom(targetRestId: Long): ApiResult<PlayerRestaurantClassroomData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.getClassroom(targetRestId)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // When the payload has no course, courseId becomes 0L, so callers cannot tell "no
                // course" apart from a course with id 0 by this field alone.
                ApiResult.Ok(
                    PlayerRestaurantClassroomData(
                        classroom = data.toClassroomCardUiState(),
                        relationshipStatus = data.relationshipStatus.toNeighborRelationship(),
                        learnPolicy = data.learnPolicy.toClassroomLearnPolicy(),
                        courseId = data.course?.courseId ?: 0L,
                    )
                )
            } else {
                ApiResult.Err(envelope.message ?: "获取玩家餐厅教室失败", toast = envelope.toast)
            }
        }
    }

    /**
     * The only method here that is public rather than internal; its failure path matches the other
     * reads and carries no code.
     */
    suspend fun getClassroomJoinDialog(targetRestId: Long, courseId: Long): ApiResult<PlayerClassroomJoinDialogData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.getClassroomJoinDialog(targetRestId, courseId)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                ApiResult.Ok(
                    PlayerClassroomJoinDialogData(
                        dialog = envelope.data.toPlayerClassroomJoinDialogUi(),
                    )
                )
            } else {
                ApiResult.Err(envelope.message ?: "获取拜师学艺信息失败", toast = envelope.toast)
            }
        }
    }

    /**
     * Mirrors getClassroomJoinDialog against the steal endpoint, with its own mapper and fallback
     * text.
     */
    internal suspend fun getClassroomStealDialog(targetRestId: Long, courseId: Long): ApiResult<PlayerClassroomStealDialogData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.getClassroomStealDialog(targetRestId, courseId)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                ApiResult.Ok(
                    PlayerClassroomStealDialogData(
                        dialog = envelope.data.toPlayerClassroomStealDialogUi(),
                    )
                )
            } else {
                ApiResult.Err(envelope.message ?: "获取偷师盗艺信息失败", toast = envelope.toast)
            }
        }
    }

    /**
     * A null courseId is passed through to the API unchanged.
     */
    internal suspend fun getClassroomStudents(
        targetRestId: Long,
        courseId: Long?,
        page: Int,
        pageSize: Int = 50,
    ): ApiResult<PlayerClassroomStudentsData> {
        // Maps the page straight into the specialty classroom contract types instead of using a
        // mapper, clamping numeric fields so the UI never sees negative values.
        return safeApiResult {
            val envelope = PlayerRestaurantApi.getClassroomStudents(targetRestId, courseId, page, pageSize)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // Counts, ids, times and gold are floored at 0, while page and pageSize are
                // floored at 1. For example, a server page of 0 with pageSize -5 becomes page 1,
                // pageSize 1, and a totalCount of -3 becomes 0. recipeId is converted to its
                // string form, and text fields pass through unchanged.
                ApiResult.Ok(
                    PlayerClassroomStudentsData(
                        activeCourse = SpecialtyClassroomActiveCourse(
                            courseId = data.activeCourse.courseId.coerceAtLeast(0L),
                            recipeId = data.activeCourse.recipeId.toString(),
                            recipeName = data.activeCourse.dishName,
                            startAtMillis = data.activeCourse.startAtMillis.coerceAtLeast(0L),
                            endAtMillis = data.activeCourse.endAtMillis.coerceAtLeast(0L),
                            taughtStudentCount = data.activeCourse.taughtStudentCount.coerceAtLeast(0),
                            remainingSeatCount = data.activeCourse.remainingSeatCount.coerceAtLeast(0),
                            totalSeatCount = data.activeCourse.totalSeatCount.coerceAtLeast(0),
                            iconUrl = data.activeCourse.iconUrl,
                            level = data.activeCourse.level,
                            status = data.activeCourse.status,
                            statusText = data.activeCourse.statusText,
                            canStop = data.activeCourse.canStop,
                            canPromote = data.activeCourse.canPromote,
                            taoliValue = data.activeCourse.taoliValue.coerceAtLeast(0L),
                        ),
                        totalCount = data.totalCount.coerceAtLeast(0),
                        normalStudentCount = data.normalStudentCount.coerceAtLeast(0),
                        stealStudentCount = data.stealStudentCount.coerceAtLeast(0),
                        page = data.page.coerceAtLeast(1),
                        pageSize = data.pageSize.coerceAtLeast(1),
                        items = data.items.map { item ->
                            SpecialtyClassroomStudent(
                                recordId = item.recordId.coerceAtLeast(0L),
                                learnerRestId = item.learnerRestId.coerceAtLeast(0L),
                                learnerName = item.learnerName,
                                statusText = item.statusText,
                                tuitionGold = item.tuitionGold.coerceAtLeast(0L),
                                teacherIncomeGold = item.teacherIncomeGold.coerceAtLeast(0L),
                                studiedAtMillis = item.studiedAtMillis.coerceAtLeast(0L),
                            )
                        },
                    )
                )
            } else {
                ApiResult.Err(envelope.message ?: "获取学员列表失败", toast = envelope.toast)
            }
        }
    }

    /**
     * A successful join reports the payload ids and gold as sent. They are not compared with the
     * requested targetRestId or courseId.
     */
    internal suspend fun joinClassroom(targetRestId: Long, courseId: Long): ApiResult<PlayerClassroomJoinSubmitData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.joinClassroom(targetRestId, courseId)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // ifBlank also replaces a message that is only whitespace with the default success
                // text.
                ApiResult.Ok(
                    PlayerClassroomJoinSubmitData(
                        message = data.message.ifBlank { "拜师学艺成功" },
                        targetRestId = data.playerRestId,
                        courseId = data.courseId,
                        gold = data.gold,
                    )
                )
            } else {
                // Unlike the read calls, the submit calls forward the envelope code, so callers
                // can react to specific server rejections.
                ApiResult.Err(
                    envelope.message ?: "拜师学艺失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        }
    }

    /**
     * Same shape as joinClassroom, but the result carries the energy value and the payload success
     * flag instead of gold.
     */
    internal suspend fun stealClassroom(targetRestId: Long, courseId: Long): ApiResult<PlayerClassroomStealSubmitData> {
        return safeApiResult {
            val envelope = PlayerRestaurantApi.stealClassroom(targetRestId, courseId)
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // An envelope-level success can still report a failed steal through data.success.
                // The fallback message follows that flag, and the result is still Ok.
                ApiResult.Ok(
                    PlayerClassroomStealSubmitData(
                        message = data.message.ifBlank { if (data.success) "偷师盗艺成功" else "偷师盗艺失败" },
                        targetRestId = data.playerRestId,
                        courseId = data.courseId,
                        success = data.success,
                        energy = data.energy,
                    )
                )
            } else {
                // Carries the envelope code like the join call, so both submit paths report
                // rejections the same way.
                ApiResult.Err(
                    envelope.message ?: "偷师盗艺失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        }
    }

    /**
     * Tracks the request in [ClientVersionRuntime] and maps thrown failures to [ApiResult.Err].
     * An invalid token (or an unauthorized response after the session was already reported invalid)
     * is turned into a [FlowInterceptException].
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Started before the try so that the finally below always pairs it with exactly one
        // requestFinished, including when an exception is rethrown.
        ClientVersionRuntime.requestStarted()
        // The function is inline, so the suspending API calls inside block run in the calling
        // coroutine. The return still passes through finally.
        try {
            return block()
        } catch (e: FlowInterceptException) {
            // Must come before the ApiException and Throwable branches. Otherwise an interception
            // raised inside block would be swallowed into a generic Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of becoming an Err. In
            // Kotlin this is the same type that coroutines throw on cancellation.
            throw e
        } catch (e: ApiException) {
            // Every ApiException is reported, including the ones that are then escalated to
            // FlowInterceptException.
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized only escalates once TokenManager already reports the session
            // invalid. Otherwise it comes back as an Err with httpStatus 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Leaves the ApiResult flow entirely, so callers of these methods never receive an
                // Err for an invalid token.
                throw FlowInterceptException("invalid_token")
            }
            // code is set only for four exception types, and httpStatus follows the exception
            // class. For example, IpRestricted yields code "200005" with httpStatus 403, Forbidden
            // yields no code with 403, and a Client exception yields its own status value with no
            // code.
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
                },
            )
        } catch (t: Throwable) {
            // Catches everything else, including require failures, mapper errors and parse errors.
            // It always returns the same fixed message with no code or httpStatus.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, whether return, Err or rethrow, so the started and finished
            // calls stay balanced.
            ClientVersionRuntime.requestFinished()
        }
    }

}
