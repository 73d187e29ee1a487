package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toCookRecipeItem
import com.dorbevan.tastytown.data.network.mapper.toSpecialtyRecipeItem
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import java.util.concurrent.CancellationException

class SpecialtyRepository {
    suspend fun getSeekList(
        tab: String,
        page: Int,
        pageSize: Int
    ): ApiResult<LearnListData> {
        // Paired with requestFinished in the finally block, so the count is released on every
        // exit, including rethrown exceptions and cancellation.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = SpecialtyApi.getSeekList(tab, page, pageSize)
                val data = resp.data
                // All three must hold: success with a code other than "0", or with null data, is a
                // failure.
                if (resp.success && resp.code == "0" && data != null) {
                    ApiResult.Ok(
                        LearnListData(
                            totalCount = data.totalCount,
                            learnedCount = data.learnedCount,
                            filteredTotal = data.filteredTotal,
                            seekEmptyMode = data.seekEmptyMode,
                            seekEmptyIconUrl = data.seekEmptyIconUrl,
                            page = data.page,
                            pageSize = data.pageSize,
                            items = data.items.map { it.toSpecialtyRecipeItem() },
                            learnEmptyIconUrl = data.emptyIconUrl,
                            learnEmptyMode = data.learnEmptyMode
                        )
                    )
                } else {
                    // Uses fixed text when the server sends no message; the toast is passed
                    // through either way.
                    ApiResult.Err(resp.message ?: "获取特色菜求学列表失败", toast = resp.toast)
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the Throwable catch below, which would otherwise turn it into an
                // ordinary error result and the flow would never see it.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate so the coroutine stops instead of getting an error
                // result; kotlinx's CancellationException is this same type.
                throw e
            } catch (e: ApiException) {
                // Reported before the session check, so invalid-token cases are logged even though
                // they are rethrown.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed to the flow instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Only these kinds carry a code; every other ApiException gets null.
                val code = when (e) {
                    is ApiException.UnauthorizedKicked -> "200007"
                    is ApiException.UnauthorizedExpired -> "200005"
                    is ApiException.ForbiddenBanned -> "200006"
                    is ApiException.Forbidden -> "200004"
                    else -> null
                }
                // Auth kinds get a fixed 401 or 403, Client and Server keep their HTTP status, and
                // anything else gets none.
                val status = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedExpired,
                    is ApiException.UnauthorizedKicked -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = code, status = status)
            } catch (t: Throwable) {
                // Any other failure, including one in the item mapping, becomes the generic
                // message; the raw error is only reported.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getCookList(
        tab: String,
        level: Int,
        page: Int,
        pageSize: Int
    ): ApiResult<CookListData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val resp = SpecialtyApi.getCookList(tab, level, page, pageSize)
                val data = resp.data
                if (resp.success && resp.code == "0" && data != null) {
                    ApiResult.Ok(
                        CookListData(
                            totalCount = data.totalCount.coerceAtLeast(0),
                            learnedCount = data.learnedCount.coerceAtLeast(0),
                            filteredTotal = data.filteredTotal.coerceAtLeast(0),
                            page = data.page.coerceAtLeast(1),
                            pageSize = data.pageSize.coerceAtLeast(1),
                            items = data.items.map { it.toCookRecipeItem() }
                        )
                    )
                } else {
                    ApiResult.Err(resp.message ?: "获取烹制列表失败", toast = resp.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed to the flow instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val code = when (e) {
                    is ApiException.UnauthorizedKicked -> "200007"
                    is ApiException.UnauthorizedExpired -> "200005"
                    is ApiException.ForbiddenBanned -> "200006"
                    is ApiException.Forbidden -> "200004"
                    else -> null
                }
                val status = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedExpired,
                    is ApiException.UnauthorizedKicked -> 401
                    is ApiException.Forbidden,
                    is ApiException.ForbiddenBanned -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = code, status = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getLearnRules(): ApiResult<ExplanationContent> =
        getRules(SpecialtyApi::getLearnRules)
}
