/*
 * Runs each tutorial-progress request through one shared wrapper that turns an envelope or
 * exception into an ApiResult. getProgress, takeOver and reconcile only supply a fallback message
 * and the TutorialApi call; read does the rest. It brackets every call with ClientVersionRuntime
 * start and finish notices, checks that the returned naming data is complete, and maps
 * ApiException subtypes to codes and HTTP statuses. Flow interception and cancellation are
 * rethrown rather than wrapped.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TutorialApi
import com.dorbevan.tastytown.data.network.mapper.toTutorialProgress
import com.dorbevan.tastytown.data.network.model.TutorialProgressResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

class TutorialRepository {
    /**
     * Each public entry passes its own fallback message, used only when a failed envelope carries
     * no message.
     */
    suspend fun getProgress(): ApiResult<TutorialProgressResponse> =
        read("获取引导进度失败") { TutorialApi.getProgress() }

    internal suspend fun takeOver(userName: String): ApiResult<TutorialProgressResponse> =
        read("接管餐厅失败") { TutorialApi.takeOver(userName) }

    suspend fun reconcile(): ApiResult<TutorialProgressResponse> =
        read("校准引导进度失败") { TutorialApi.reconcile() }

    private suspend fun read(
        failureMessage: String,
        call: suspend () -> Envelope<TutorialProgressResponse>,
    ): ApiResult<TutorialProgressResponse> {
        // Paired with requestFinished in the finally block, so every start is matched by a finish,
        // even when an exception is rethrown.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = call()
            // An envelope counts as success only when all three hold. For example, success true
            // with code "1" falls to the Err branch.
            if (env.success && env.code == "0" && env.data != null) {
                env.data?.let {
                    val naming = it.naming
                    // A failed check throws IllegalArgumentException. No earlier catch matches it,
                    // so the final Throwable branch turns it into the generic Err. Six distinct,
                    // non-blank suggested names are required.
                    require(
                        naming.suggestedUserNames.size == 6 &&
                            naming.suggestedUserNames.distinct().size == 6 &&
                            naming.suggestedUserNames.all(String::isNotBlank) &&
                            naming.userName.isNotBlank() &&
                            naming.restaurantName.isNotBlank() &&
                            naming.userNameMinLength > 0 &&
                            naming.userNameMaxLength >= naming.userNameMinLength &&
                            naming.restaurantNameMinLength > 0 &&
                            naming.restaurantNameMaxLength >= naming.restaurantNameMinLength,
                    ) { "引导命名信息异常" }
                    it.toTutorialProgress()
                }
                // The envelope's data is returned as received.
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(env.message ?: failureMessage, toast = env.toast)
            }
        } catch (intercepted: FlowInterceptException) {
            // Rethrown before the broader catches so callers can react to the interception instead
            // of getting an Err.
            throw intercepted
        } catch (cancelled: CancellationException) {
            // Letting cancellation escape keeps coroutine cancellation working; the Throwable
            // catch below would otherwise swallow it.
            throw cancelled
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized is escalated only if an invalid session was already notified;
            // otherwise it becomes an Err with status 401.
            if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                throw FlowInterceptException("invalid_token")
            }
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
                    is ApiException.SessionReplaced,
                    -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted,
                    -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any other failure, including a failed naming check, yields a fixed message with no
            // code or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
