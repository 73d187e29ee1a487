package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toLastResultTabUiState
import com.dorbevan.tastytown.data.network.mapper.toSignupTabUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import java.util.concurrent.CancellationException

// The suspend calls here load the signup and last-result tab pages and turn their replies
// or errors into ApiResult values.
// Members used here and declared in other parts of the class:
//   private fun signupErrorCodeIndex(error: ApiException, index: Int): Int
//   private fun signupStatusIndex(error: ApiException, index: Int): Int
//   private fun lastResultErrorCodeIndex(error: ApiException, index: Int): Int
//   private fun lastResultStatusIndex(error: ApiException, index: Int): Int
class IngredientBattleRepository(
) {
    /**
     * energy stays null when the page gives none, as on the last-result tab.
     */
    data class TabResult(
        val uiState: IngredientBattleUiState,
        val energy: Int? = null,
    )

    suspend fun signupPage(previous: IngredientBattleUiState): ApiResult<TabResult> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = IngredientBattleApi.signupPage()
            // Success needs all three: the success flag, code "0" and non-null data. Anything else
            // becomes an error with the server message or a fallback text.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    TabResult(
                        uiState = env.data.toSignupTabUiState(previous),
                        energy = env.data.signup.myEnergy.toInt()
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取本期报名数据失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown first so an interruption already raised is not caught by the ApiException
            // or Throwable handlers below and turned into an error result.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate. If the Throwable branch caught it, the
            // cancellation would be reported and returned as an error instead of stopping the
            // call.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply after the session loss was already
            // announced, interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (signupErrorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                },
                httpStatus = when (signupStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    // Index 6 must only come back for ApiException.Client and 7 only for
                    // ApiException.Server, or these casts throw.
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
            )
        } catch (e: Throwable) {
            // Any other failure is reported and becomes a generic error with no code or HTTP
            // status.
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including rethrown exceptions, so each requestStarted is matched
            // by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun lastResultPage(previous: IngredientBattleUiState): ApiResult<TabResult> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = IngredientBattleApi.lastResultPage()
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    TabResult(
                        uiState = env.data.toLastResultTabUiState(previous)
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取上期结果失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Same order as in signupPage: interruptions and cancellation pass through unchanged.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply after the session loss was already
            // announced, interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (lastResultErrorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                },
                httpStatus = when (lastResultStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Matches requestStarted on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }

}
