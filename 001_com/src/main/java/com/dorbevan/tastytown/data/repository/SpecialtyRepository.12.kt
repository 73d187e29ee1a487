package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent
import java.util.concurrent.CancellationException

object SpecialtyRepository {
    suspend fun classroomStop(): ApiResult<ClassroomStopData> {
        // Every call to requestStarted is matched by requestFinished in the finally block, so the
        // count stays balanced on success, Err, and rethrown exceptions alike.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                SpecialtyApi.classroomStop().let { response ->
                    val data = response.data
                    // A result counts as success only when the flag is set, the code is "0" and
                    // data is present. Any other combination becomes Err.
                    if (response.success && response.code == "0" && data != null) {
                        ApiResult.Ok(
                            ClassroomStopData(
                                message = data.message,
                                overview = data.overview.toClassroomOverviewData(),
                            ),
                        )
                    } else {
                        ApiResult.Err(message = response.message ?: "停课失败", toast = response.toast)
                    }
                }
            } catch (e: FlowInterceptException) {
                // This must be rethrown before the Throwable catch below, which would otherwise
                // turn it into an ordinary Err and stop the flow interception.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates. On the JVM, coroutines cancel
                // with this exception type.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // This ends the flow by throwing instead of returning Err. Callers never
                    // receive an Err for these cases.
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // An index outside 0..3 leaves the code null.
                val code = when (errorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // The casts below rely on index 6 coming only from ApiException.Client and index 7
                // only from ApiException.Server.
                val status = when (statusCodeIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Failures that are not ApiException get only a generic message, with no code or
                // HTTP status.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * pageSize defaults to 50 when the caller omits it.
     */
    suspend fun getClassroomStudents(courseId: Long?, page: Int, pageSize: Int = 50): ApiResult<ClassroomStudentsData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                SpecialtyApi.getClassroomStudents(courseId, page, pageSize).let { response ->
                    val data = response.data
                    if (response.success && response.code == "0" && data != null) {
                        ApiResult.Ok(
                            ClassroomStudentsData(
                                activeCourse = data.activeCourse.toUi(),
                                totalCount = data.totalCount.coerceAtLeast(0),
                                normalStudentCount = data.normalStudentCount.coerceAtLeast(0),
                                stealStudentCount = data.stealStudentCount.coerceAtLeast(0),
                                page = data.page.coerceAtLeast(1),
                                pageSize = data.pageSize.coerceAtLeast(1),
                                students = data.items.map { item ->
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
                            ),
                        )
                    } else {
                        ApiResult.Err(message = response.message ?: "获取学员列表失败", toast = response.toast)
                    }
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                val code = when (studentsErrorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val status = when (studentsStatusCodeIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
