/*
 * Fetches the chef card profile for one target id and returns it as an ApiResult, turning the
 * server envelope into Ok or Err. Each call is bracketed by requestStarted and requestFinished on
 * ClientVersionRuntime. Flow interception and cancellation are rethrown to the caller. An
 * ApiException is reported, then either rethrown as a flow interception or turned into an Err with
 * a code and an HTTP status. Any other throwable becomes a generic Err.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.BattleChefCardApi
import com.dorbevan.tastytown.data.network.mapper.toBattleChefCardProfileUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardProfileUi
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Holds no state, so each call stands alone.
 */
class BattleChefCardRepository {
    suspend fun getBattleChefCard(targetRestId: Long): ApiResult<BattleChefCardProfileUi> {
        // Called before the outer try, so the finally block runs requestFinished once for each
        // requestStarted, even when an exception is rethrown.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = BattleChefCardApi.getBattleChefCard(targetRestId)
                val data = env.data
                // All three checks must pass; for example, success=true with code "1" still
                // becomes an Err.
                if (env.success && env.code == "0" && data != null) {
                    ApiResult.Ok(data.toBattleChefCardProfileUi())
                } else {
                    // The message falls back to a fixed text when env.message is null; toast is
                    // passed through unchanged.
                    ApiResult.Err(
                        message = env.message ?: "获取赛厨名片失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // Caught ahead of the Throwable clause below, which would otherwise turn it into
                // an ordinary Err.
                throw e
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the Throwable
                // clause.
                throw e
            } catch (e: ApiException) {
                // Reported before any rethrow, so interrupted cases are also logged.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized session already reported, interrupts the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Thrown from inside a catch clause, so it leaves this try unhandled, while
                    // the finally still runs.
                    throw FlowInterceptException("invalid_token")
                }
                // Only four subclasses get a code. Auth failures map to status 401, forbidden ones
                // to 403, and Client or Server errors carry their own status. Anything else gets
                // null.
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized,
                        is ApiException.UnauthorizedInvalidToken,
                        is ApiException.AccountUnavailable,
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                // Failures from the mapping in toBattleChefCardProfileUi also land here, as an Err
                // with no code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
