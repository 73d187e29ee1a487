package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toClassroomCourseItem
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class SpecialtyRepository {

    data class ClassroomCourseListData(
        val total: Int,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyCourseItem>,
        val byStudentCount: Boolean,
        /** 当前筛选的等级。 */
        val level: Int,
    )

    /**
     * 分页拉取开课列表；[level] 为筛选等级。
     */
    suspend fun getClassroomCourseList(
        level: Int,
        page: Int,
        pageSize: Int,
    ): ApiResult<ClassroomCourseListData> {
        /**
         * Every requestStarted is paired with the requestFinished in the finally block, so the
         * counter is balanced on success, on Err and on a rethrow.
         */
        ClientVersionRuntime.requestStarted()
        return try {
            val env = SpecialtyApi.getClassroomCourseList(
                level = level,
                page = page,
                pageSize = pageSize,
            )
            // All three must hold. A success flag with a nonzero code, or a null data, becomes an
            // Err carrying the server message, or the fallback text when there is none.
            if (env.success && env.code == "0" && env.data != null) {
                val d = env.data
                // The paging values are clamped. A total of -3 becomes 0, and a page or pageSize
                // of 0 becomes 1, so pageSize is never zero.
                ApiResult.Ok(
                    ClassroomCourseListData(
                        total = d.filteredTotal.coerceAtLeast(0),
                        page = d.page.coerceAtLeast(1),
                        pageSize = d.pageSize.coerceAtLeast(1),
                        items = d.items.map { it.toClassroomCourseItem() },
                        byStudentCount = d.byStudentCount,
                        level = d.level,
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "获取开课列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // These rethrows must stay ahead of the ApiException and Throwable catches, or
            // cancellation and flow interrupts would be turned into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported before any interrupt is thrown, so even aborted flows are
            // recorded.
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断当前流程
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            // A plain Unauthorized only aborts the flow once the invalid session has already been
            // notified. Otherwise it returns an Err with code 200005.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            val busiCode = when (e) {
                is ApiException.UnauthorizedInvalidToken -> "200007"
                is ApiException.Unauthorized            -> "200005"
                is ApiException.Forbidden               -> "200006"
                is ApiException.InvalidBind             -> "200004"
                else -> null
            }
            // Both unauthorized kinds report 401. Client and Server pass their own status through,
            // and any other kind has no status.
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized            -> 401
                is ApiException.Forbidden               -> 403
                is ApiException.Client                  -> e.status.value
                is ApiException.Server                  -> e.status.value
                else -> null
            }
            ApiResult.Err(
                msg = e.toUiMessage(),
                businessCode = busiCode,
                httpStatusCode = httpStatus,
            )
        } catch (t: Throwable) {
            // Any other failure is reported and collapsed into a generic message with no codes.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 分页拉取「求学人数」列表。
     *
     * 与 [getClassroomCourseList] 同形，只是用另一个端点。
     */
    suspend fun getClassroomStudyRequestList(
        page: Int,
        pageSize: Int,
    ): ApiResult<ClassroomCourseListData> {
        // This uses the same request bracketing, success check, clamping and error mapping as
        // getClassroomCourseList, without a level argument.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = SpecialtyApi.getClassroomStudyRequestList(
                page = page,
                pageSize = pageSize,
            )
            if (env.success && env.code == "0" && env.data != null) {
                val d = env.data
                ApiResult.Ok(
                    ClassroomCourseListData(
                        total = d.filteredTotal.coerceAtLeast(0),
                        page = d.page.coerceAtLeast(1),
                        pageSize = d.pageSize.coerceAtLeast(1),
                        items = d.items.map { it.toClassroomCourseItem() },
                        byStudentCount = d.byStudentCount,
                        level = d.level,
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "获取求学人数列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断当前流程
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            val busiCode = when (e) {
                is ApiException.UnauthorizedInvalidToken -> "200007"
                is ApiException.Unauthorized            -> "200005"
                is ApiException.Forbidden               -> "200006"
                is ApiException.InvalidBind             -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized            -> 401
                is ApiException.Forbidden               -> 403
                is ApiException.Client                  -> e.status.value
                is ApiException.Server                  -> e.status.value
                else -> null
            }
            ApiResult.Err(
                msg = e.toUiMessage(),
                businessCode = busiCode,
                httpStatusCode = httpStatus,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
