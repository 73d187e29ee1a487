package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomUpgradeRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

object SpecialtyRepository {

    suspend fun getClassroomOverview(
        byStudentCount: Boolean,
        level: Int,
        page: Int,
        pageSize: Int,
        includeCourseList: Boolean,
    ): ApiResult<ClassroomOverviewData> {
        // Each call opens with requestStarted and the finally block closes with requestFinished,
        // so the pair stays balanced on every return and rethrow.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = SpecialtyApi.getClassroomOverview(byStudentCount, level, page, pageSize, includeCourseList)
                // Success needs all three: the success flag, code "0" and non-null data. Anything
                // else becomes Err with the server message, or the fixed fallback when that
                // message is null.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(toClassroomOverviewData(env.data))
                } else {
                    ApiResult.Err(
                        env.message ?: "\u83b7\u53d6\u6559\u5ba4\u6982\u89c8\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the broad Throwable catch, which would otherwise turn the flow
                // interception into an ordinary Err.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must keep propagating so the coroutine really stops, rather than
                // being reported as a failed request.
                throw e
            } catch (e: ApiException) {
                // Reported before the token check, so auth failures that end the flow are still
                // recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Index 0 is passed to errorCodeIndex. Indices 0–3 map to the listed error codes,
                // and any other index leaves errorCode null.
                val errorCode = when (errorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Indices 0–3 map to 401 and 4–5 to 403. Index 6 reads the status from the Client
                // exception and 7 from the Server exception; anything else gives no status.
                val httpStatus = when (errorStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                // The UI message comes from the exception itself, not from the response envelope.
                ApiResult.Err(e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // This is the last resort for non-API failures: the cause is reported and the user
                // sees a generic message with no error code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same envelope and error handling as getClassroomOverview. On success the server message
     * comes back together with the refreshed overview.
     */
    suspend fun classroomUpgrade(goodsId: Long): ApiResult<ClassroomUpgradeData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = SpecialtyApi.classroomUpgrade(SpecialtyClassroomUpgradeRequest(goodsId))
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(
                        ClassroomUpgradeData(
                            env.data.message,
                            toClassroomOverviewData(env.data.overview),
                        )
                    )
                } else {
                    ApiResult.Err(
                        env.message ?: "\u6559\u5ba4\u5347\u7ea7\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (upgradeErrorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (upgradeErrorStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * This is a plain class, not a data class, so equality is by reference.
     */
    class ClassroomUpgradeData(
        val message: String?,
        val overview: ClassroomOverviewData,
    )

    private enum class ProductListScene {
        Recipe,
        Classroom,
        Search,
    }

    data class ClassroomOverviewData(
        val groups: List<ClassroomOverviewGroupData>,
    )

    data class ClassroomOverviewGroupData(
        val studentLevel: Int,
        val studentLevelName: String,
        val studentCount: Int,
        val levels: List<ClassroomLevelPackageData>,
    )

    data class ClassroomLevelPackageData(
        val goodsId: Long,
        val classLevel: Int,
        val classLevelName: String,
        val supportedStudentMax: Int,
        val isRecommended: Boolean,
        val isCurrentLevel: Boolean,
        val isLowerLevel: Boolean,
        val isCanUpgrade: Boolean,
        val isLocked: Boolean,
        val benefits: List<String>,
        val coursePackages: List<ClassroomCoursePackageData>,
        val coursesByType: List<ClassroomCourseGroupData>,
        val primaryAction: ClassroomActionData?,
        val secondaryAction: ClassroomActionData?,
    )

    data class ClassroomCoursePackageData(
        val packageId: Long,
        val name: String,
        val typeName: String,
    )

    /**
     * covers may hold null entries. includedInLevel is nullable, so it can be unknown as well as
     * true or false.
     */
    data class ClassroomCourseGroupData(
        val typeId: Long,
        val typeName: String,
        val covers: List<String?>,
        val previews: List<String>,
        val totalCount: Int,
        val includedInLevel: Boolean?,
    )

    data class ClassroomActionData(
        val label: String,
        val goodsId: Long?,
        val goodsName: String,
        val price: Int?,
        val priceDisplay: String,
    )
}
