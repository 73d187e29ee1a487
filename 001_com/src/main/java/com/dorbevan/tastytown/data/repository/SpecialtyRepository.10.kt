package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStartRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStartDialogUi
import java.util.concurrent.CancellationException

class SpecialtyRepository {

    suspend fun getClassroomStartDialog(recipeId: String): ApiResult<ClassroomStartDialogData> {
        // Each call marks a request as started; the finally block pairs it with requestFinished on
        // every exit, including rethrown exceptions and cancellation.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = SpecialtyApi.getClassroomStartDialog(recipeId)
                val d = env.data
                // Success needs the flag, code "0" and a data body together; a success flag with
                // null data still yields an error result.
                if (env.success && env.code == "0" && d != null) {
                    // Server values are clamped for display. Negative counts, gold amounts and
                    // timestamps become 0, while level, required counts and duration stay at least
                    // 1, so a required count of 0 shows as 1. The contest entry is always hidden
                    // here.
                    ApiResult.Ok(
                        ClassroomStartDialogData(
                            staminaBalance = d.stamina.toInt().coerceAtLeast(0),
                            dialog = SpecialtyClassroomStartDialogUi(
                                recipeId = d.recipeId.toString(),
                                dishName = d.dishName,
                                level = d.level.coerceAtLeast(1),
                                fragmentName = d.fragmentGoodsName,
                                fragmentRequiredCount = d.fragmentRequiredCount.coerceAtLeast(1),
                                fragmentOwnedCount = d.fragmentOwnedCount.coerceAtLeast(0),
                                staminaRequiredCount = d.staminaRequiredCount.coerceAtLeast(1),
                                staminaBalance = d.stamina.toInt().coerceAtLeast(0),
                                maxStudentCount = d.maxStudentCount.coerceAtLeast(0),
                                tuitionGoldPerStudent = d.tuitionGoldPerStudent.coerceAtLeast(0L),
                                taxGoldPerStudent = d.taxGoldPerStudent.coerceAtLeast(0L),
                                estimatedIncomeGoldPerStudent = d.incomeGoldPerStudent.coerceAtLeast(0L),
                                incomeRegionEndAtMillis = d.endAtMillis.coerceAtLeast(0L),
                                registrationStartAtMillis = d.openLimitEndAtMillis.coerceAtLeast(0L),
                                openDurationHours = d.durationHours.coerceAtLeast(1),
                                canStart = d.canStart,
                                disabledHint = d.hintText,
                                showCookingContestEntry = false,
                                iconUrl = d.iconUrl,
                                fragmentIconUrl = d.fragmentGoodsIconUrl
                            )
                        )
                    )
                } else {
                    // The server message is used when present, the fixed text only when it is
                    // null; unlike classroomStart, no business code is passed on.
                    ApiResult.Err(message = env.message ?: "获取开课弹窗失败", businessToast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the ApiException and Throwable handlers so an interception or a
                // coroutine cancellation (kotlinx's CancellationException aliases this class) does
                // not become an error result.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session loss was already notified,
                // is handed to the flow interceptor instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Only kinds 0 to 3 yield a business code; any other kind leaves it null.
                val businessCode = when (startDialogCodeKind(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Kinds 0 to 5 map to fixed statuses, and 6 and 7 copy the status from the
                // exception, so those casts assume kind 6 only comes with ApiException.Client and
                // kind 7 only with ApiException.Server. Other kinds give no status.
                val httpStatus = when (startDialogStatusKind(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, businessCode = businessCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Any other failure is reported and shown with a generic message, without a code
                // or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun classroomStart(recipeId: String): ApiResult<ClassroomStartData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // A recipeId that is not a valid Long throws here, before any server call, and
                // ends in the generic Throwable branch.
                val req = SpecialtyClassroomStartRequest(recipeId = recipeId.toLong())
                val env = SpecialtyApi.classroomStart(req)
                val d = env.data
                if (env.success && env.code == "0" && d != null) {
                    ApiResult.Ok(
                        ClassroomStartData(
                            teachingText = d.message,
                            staminaBalance = d.stamina.toInt().coerceAtLeast(0),
                            fragmentOwnedCount = d.fragmentOwnedCount.coerceAtLeast(0),
                            activeCourse = d.activeCourse.toUi(),
                            overview = d.overview.toClassroomOverviewData()
                        )
                    )
                } else {
                    // The envelope code is passed on as businessCode, even when it is "0" but data
                    // is null.
                    ApiResult.Err(
                        message = env.message ?: "开课失败",
                        businessToast = env.toast,
                        businessCode = env.code
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session loss was already notified,
                // is handed to the flow interceptor instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                val businessCode = when (classroomStartCodeKind(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Same mapping as in getClassroomStartDialog, using the classroomStart kind
                // functions.
                val httpStatus = when (classroomStartStatusKind(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, businessCode = businessCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
