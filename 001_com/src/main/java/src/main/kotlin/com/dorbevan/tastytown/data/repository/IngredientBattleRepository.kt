package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodActionRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class IngredientBattleRepository {

    /**
     * Every call is bracketed by requestStarted and requestFinished. The finally block runs even
     * when an interrupt or cancellation is rethrown, so the pair stays balanced.
     */
    suspend fun brickBackAllPending(): ApiResult<BrickBackActionResult> {
        ClientVersionRuntime.requestStarted()
        try {
            // Catch order matters here. The two rethrow clauses must stay ahead of the
            // ApiException and Throwable handlers, or those handlers would swallow them.
            return try {
                val env = IngredientBattleApi.brickBackAllPending()
                val data = env.data
                // A reply counts as success only when the flag is set, the code is "0" and data is
                // present. A successful envelope with null data becomes an Err.
                if (env.success && env.code == "0" && data != null) {
                    ApiResult.Ok(
                        BrickBackActionResult(
                            data.message,
                            data.brickBackRecordIds.map { id -> id.toString() }.toSet(),
                        )
                    )
                } else {
                    // Falls back to a fixed message when the server sends none. The
                    // server-provided toast is passed along.
                    ApiResult.Err(env.message ?: "拍砖失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate so the coroutine actually stops. It is not turned
                // into an error result.
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized reply once the session loss was already
                // signalled, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // An unmatched case leaves code null, and likewise status below. The error is then
                // reported with only a UI message.
                val code = when (brickBackErrorCodeCase(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val status = when (brickBackHttpStatusCase(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Any other failure gets a generic message with no code or HTTP status attached.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit path, including the rethrown exceptions.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun claimHistoryRewards(periodId: Long): ApiResult<String> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = IngredientBattleApi.claimAllRewards(FoodBattlePeriodActionRequest(periodId = periodId))
                val data = env.data
                // Same success rule as brickBackAllPending. On success only the data message is
                // returned.
                if (env.success && env.code == "0" && data != null) {
                    ApiResult.Ok(data.message)
                } else {
                    ApiResult.Err(env.message ?: "领取失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized reply once the session loss was already
                // signalled, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val code = when (claimHistoryErrorCodeCase(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val status = when (claimHistoryHttpStatusCase(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
