package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLastCourseUi
import java.util.concurrent.CancellationException

object SpecialtyRepository {

    data class ClassroomLastCourseData(
        val dialog: SpecialtyClassroomLastCourseUi,
    )

    suspend fun getClassroomLastCourse(): ApiResult<ClassroomLastCourseData> = safeApiResult {
        val env = SpecialtyApi.getClassroomLastCourse()
        /**
         * Anything other than success with code "0" and non-null data is a failure, using the
         * server message or a fallback text.
         */
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(
                message = env.message ?: "获取上次开课详情失败",
                toast = env.toast,
            )
        }
        val data = env.data!!
        /**
         * Server values are clamped, not rejected: counts, times and gold fall back to at least 0
         * and level to at least 1. For example, level 0 becomes 1 and courseId -5 becomes 0.
         */
        ApiResult.Ok(
            ClassroomLastCourseData(
                dialog = SpecialtyClassroomLastCourseUi(
                    hasCourse = data.hasCourse,
                    courseId = data.courseId.coerceAtLeast(0L),
                    recipeId = data.recipeId.toString(),
                    dishName = data.dishName,
                    level = data.level.coerceAtLeast(1),
                    classroomLevelText = data.classroomLevelText,
                    status = data.status,
                    statusText = data.statusText,
                    startAtMillis = data.startAtMillis.coerceAtLeast(0),
                    plannedEndAtMillis = data.plannedEndAtMillis.coerceAtLeast(0),
                    endedAtMillis = data.endedAtMillis.coerceAtLeast(0),
                    durationMinutes = data.durationMinutes.coerceAtLeast(0),
                    taughtStudentCount = data.taughtStudentCount.coerceAtLeast(0),
                    stealStudentCount = data.stealStudentCount.coerceAtLeast(0),
                    remainingSeatCount = data.remainingSeatCount.coerceAtLeast(0),
                    totalSeatCount = data.totalSeatCount.coerceAtLeast(0),
                    tuitionGoldPerStudent = data.tuitionGoldPerStudent.coerceAtLeast(0L),
                    taxGoldPerStudent = data.taxGoldPerStudent.coerceAtLeast(0L),
                    incomeGoldPerStudent = data.incomeGoldPerStudent.coerceAtLeast(0L),
                    totalTuitionGold = data.totalTuitionGold.coerceAtLeast(0L),
                    totalTaxGold = data.totalTaxGold.coerceAtLeast(0L),
                    totalIncomeGold = data.totalIncomeGold.coerceAtLeast(0L),
                    promotedCount = data.promotedCount.coerceAtLeast(0),
                    taoliValue = data.taoliValue.coerceAtLeast(0L),
                    hintText = data.hintText,
                    iconUrl = data.iconUrl,
                ),
            ),
        )
    }

    // Runs a request between requestStarted/requestFinished and maps failures to ApiResult.Err;
    // invalid-token failures are rethrown as FlowInterceptException.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called outside the try, so requestFinished runs only if requestStarted returned.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                block()
            } catch (e: FlowInterceptException) {
                // FlowInterceptException and CancellationException are rethrown before the
                // ApiException and Throwable catches below, which would otherwise turn them into
                // an Err.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // UnauthorizedInvalidToken always leaves the flow as
                // FlowInterceptException("invalid_token"). A plain Unauthorized does so only once
                // TokenManager has flagged the invalid session; otherwise it becomes an Err with
                // httpStatus 401.
                if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    businessCode = when (e) {
                        is ApiException.UnauthorizedTokenExpired -> "200007"
                        is ApiException.UnauthorizedInvalidToken -> "200005"
                        is ApiException.UnauthorizedUserFrozen -> "200006"
                        is ApiException.UnauthorizedUserBanned -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized -> 401
                        is ApiException.Forbidden -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Non-API failures carry no businessCode or httpStatus.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit, including rethrown exceptions, so each requestStarted is matched
            // by one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }
}
