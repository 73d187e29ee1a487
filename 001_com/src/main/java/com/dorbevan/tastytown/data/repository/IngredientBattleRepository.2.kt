package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toBattleWishUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Each call brackets its request with requestStarted and requestFinished, and turns every failure
 * into ApiResult.Err except flow interrupts and cancellation.
 */
class IngredientBattleRepository {

    /**
     * 获取心愿类型
     */
    suspend fun wishes(): ApiResult<WishOptionsResult> {
        // Paired with requestFinished in finally, so the count is released on every path, rethrows
        // included.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = IngredientBattleApi.wishes()
            // Only a success flag with code "0" and non-null data counts as Ok; anything else uses
            // the server message, or a fixed fallback when it is null.
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                ApiResult.Ok(
                    WishOptionsResult(
                        items = data.items.map { it.toBattleWishUi() },
                        description = data.description,
                    ),
                )
            } else {
                ApiResult.Err(env.message ?: "获取乐斗愿望失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Caught before the broad handlers, so an interrupt raised by the API call passes
            // through instead of becoming an Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than being reported as a server
            // error.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already reported,
            // interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Indices outside 0..3 leave code null.
            val code = when (wishMessageCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Indices 0..3 give 401 and 4..5 give 403; 6 and 7 copy the status carried by the
            // exception, and any other index leaves httpStatus null.
            val httpStatus = when (wishStatusCodeIndex(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same error mapping as wishes, using the tab index lookups.
     */
    suspend fun tabStatus(): ApiResult<TabStatusResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = IngredientBattleApi.tabStatus()
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                ApiResult.Ok(
                    TabStatusResult(
                        lastResultHasUnclaimedReward = data.lastResultHasUnclaimedReward,
                        historyHasPendingBrickBack = data.historyHasPendingBrickBack,
                        historyPendingBrickBackCount = data.historyPendingBrickBackCount,
                        nextRefreshTime = data.nextRefreshTime,
                    ),
                )
            } else {
                ApiResult.Err(env.message ?: "获取乐斗角标状态失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already reported,
            // interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val code = when (tabMessageCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpStatus = when (tabStatusCodeIndex(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
