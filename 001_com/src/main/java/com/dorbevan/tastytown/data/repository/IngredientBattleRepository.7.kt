package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toPkDetailUi
import com.dorbevan.tastytown.data.network.mapper.toRankingUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkBriefUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkDetailUi
import java.util.concurrent.CancellationException

class IngredientBattleRepository {
    suspend fun ranking(page: Int): ApiResult<RankingResult> {
        return safeIngredientApi {
            val env = IngredientBattleApi.ranking(page)
            // A response counts as success only when the flag is set, the code is "0" and data is
            // present; otherwise the server message is used, with a fixed fallback text.
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeIngredientApi ApiResult.Err(env.message ?: "获取排名失败", userToast = env.toast)
            }
            ApiResult.Ok(
                RankingResult(
                    page = env.data.page,
                    pageSize = env.data.pageSize,
                    total = env.data.total,
                    totalPages = env.data.totalPages,
                    items = env.data.toRankingUi(),
                ),
            )
        }
    }

    suspend fun matchDetail(target: PkBriefUi): ApiResult<PkDetailUi> {
        return safeIngredientApi {
            val env = IngredientBattleApi.matchDetail(target.matchId)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeIngredientApi ApiResult.Err(env.message ?: "获取对局详情失败", userToast = env.toast)
            }
            ApiResult.Ok(env.data.detail.toPkDetailUi(target))
        }
    }

    // Runs a request between the runtime's start/finish hooks and turns failures into
    // error results; cancellation and invalid sessions are rethrown instead.
    private suspend fun <T> safeIngredientApi(block: suspend () -> ApiResult<T>): ApiResult<T> {
        // Called before the try, so the matching requestFinished in finally runs only once this
        // call has returned.
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            // These rethrows must stay above the Throwable catch, or cancellation and session
            // interception would be turned into ordinary error results.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or a plain unauthorized error after the invalid session was
            // already notified, escalates to an interception instead of an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // The first matching branch wins, so the more specific unauthorized cases stay above
            // the general one.
            val backendErrorCode = when (e) {
                is ApiException.UnauthorizedInvalidToken -> "200007"
                is ApiException.UnauthorizedExpired -> "200005"
                is ApiException.UnauthorizedKickedOut -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.UnauthorizedExpired,
                is ApiException.UnauthorizedKickedOut,
                is ApiException.Unauthorized -> 401
                is ApiException.Forbidden,
                is ApiException.AccountBanned -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message, backendErrorCode = backendErrorCode, httpStatus = httpStatus)
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including rethrows, so each request start is always paired
            // with a finish.
            ClientVersionRuntime.requestFinished()
        }
    }

}
