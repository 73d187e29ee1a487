package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toSpecialtyRecipeItem
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Every failure inside a request becomes ApiResult.Err, except cancellation and flow interception,
 * which are rethrown.
 */
class SpecialtyRepository {

    data class OverviewProgressData(
        val learned: Int,
        val total: Int
    )

    data class OverviewCookData(
        val bestCookedDaoCount: Int,
        val iconUrl: String?
    )

    data class OverviewData(
        val learn: OverviewProgressData,
        val seek: OverviewProgressData,
        val cook: OverviewCookData
    )

    data class LearnListData(
        val totalCount: Int,
        val learnedCount: Int,
        val filteredTotal: Int,
        val seekEmptyMode: String?,
        val seekEmptyIconUrl: String?,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
        val emptyIconUrl: String?,
        val learnEmptyMode: String?
    )

    suspend fun getOverview(): ApiResult<OverviewData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = SpecialtyApi.getOverview()
            // A response counts as success only when the flag is set, the code is "0" and data is
            // present. Otherwise the server message, or a fixed fallback, is returned along with
            // its toast.
            if (!env.success || env.code != "0" || env.data == null) {
                return ApiResult.Err(
                    userMessage = env.message ?: "获取特色菜概览失败",
                    systemToastMessage = env.toast
                )
            }
            val data = env.data
            return ApiResult.Ok(
                OverviewData(
                    learn = OverviewProgressData(
                        learned = data.learn.learnedCount,
                        total = data.learn.totalCount
                    ),
                    seek = OverviewProgressData(
                        learned = data.seek.learnedCount,
                        total = data.seek.totalCount
                    ),
                    cook = OverviewCookData(
                        bestCookedDaoCount = data.cook.bestCookedDaoCount,
                        iconUrl = data.cook.recordIconUrl
                    )
                )
            )
        } catch (e: FlowInterceptException) {
            // This is rethrown before the ApiException and Throwable handlers so that a flow
            // interception, including the one raised below, reaches the caller instead of turning
            // into an error result.
            throw e
        } catch (e: CancellationException) {
            // This is rethrown so coroutine cancellation propagates instead of being reported and
            // returned as a generic failure.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // A when takes the first matching branch, so the specific unauthorized cases come
            // before ApiException.Unauthorized.
            val errorCode = when (e) {
                is ApiException.UnauthorizedExpired -> "200007"
                is ApiException.UnauthorizedKicked -> "200005"
                is ApiException.UnauthorizedBanned -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            // Every unauthorized case maps to 401 and forbidden ones to 403. Client and server
            // errors keep their response status, and other exceptions carry none.
            val httpStatus = when (e) {
                is ApiException.UnauthorizedExpired,
                is ApiException.UnauthorizedKicked,
                is ApiException.UnauthorizedBanned,
                is ApiException.Unauthorized -> 401
                is ApiException.ForbiddenBanned,
                is ApiException.Forbidden -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                userMessage = message,
                errorCode = errorCode,
                httpStatus = httpStatus
            )
        } catch (t: Throwable) {
            // Any other failure, such as an item mapping that throws, is reported and returned as
            // a generic message with no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(userMessage = "服务器开小差了，请稍后再试")
        } finally {
            // This runs on every exit, including rethrows, so each requestStarted call is paired
            // with exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getLearnList(
        tab: String,
        page: Int,
        pageSize: Int
    ): ApiResult<LearnListData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = SpecialtyApi.getLearnList(tab = tab, page = page, pageSize = pageSize)
            if (!env.success || env.code != "0" || env.data == null) {
                return ApiResult.Err(
                    userMessage = env.message ?: "获取特色菜列表失败",
                    systemToastMessage = env.toast
                )
            }
            val data = env.data
            // Page and pageSize are taken from the response, not from the request arguments.
            return ApiResult.Ok(
                LearnListData(
                    totalCount = data.totalCount,
                    learnedCount = data.learnedCount,
                    filteredTotal = data.filteredTotal,
                    seekEmptyMode = data.seekEmptyMode,
                    seekEmptyIconUrl = data.seekEmptyIconUrl,
                    page = data.page,
                    pageSize = data.pageSize,
                    items = data.items.map { item -> item.toSpecialtyRecipeItem() },
                    emptyIconUrl = data.emptyIconUrl,
                    learnEmptyMode = data.learnEmptyMode
                )
            )
        } catch (e: FlowInterceptException) {
            // This is rethrown for the same reason as in getOverview.
            throw e
        } catch (e: CancellationException) {
            // This is rethrown so cancellation is not turned into an error result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val errorCode = when (e) {
                is ApiException.UnauthorizedExpired -> "200007"
                is ApiException.UnauthorizedKicked -> "200005"
                is ApiException.UnauthorizedBanned -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.UnauthorizedExpired,
                is ApiException.UnauthorizedKicked,
                is ApiException.UnauthorizedBanned,
                is ApiException.Unauthorized -> 401
                is ApiException.ForbiddenBanned,
                is ApiException.Forbidden -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                userMessage = message,
                errorCode = errorCode,
                httpStatus = httpStatus
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(userMessage = "服务器开小差了，请稍后再试")
        } finally {
            // This pairs with requestStarted on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }

}
