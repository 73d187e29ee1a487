package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeRequest
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import java.util.concurrent.CancellationException

class TempleRepository {

    // Runs an API call as a tracked request, mapping the envelope and any failure to an ApiResult.
    private suspend inline fun <T, R> safeApiResult(
        defaultMessage: String,
        crossinline transform: (T) -> R,
        crossinline block: suspend () -> Envelope<T?>,
    ): ApiResult<R> {
        // Paired with requestFinished in the finally block, so the count is balanced on every
        // exit, including the rethrows below.
        ClientVersionRuntime.requestStarted()
        return try {
            val resp = block()
            // All three must hold: a success flag with a non-"0" code or null data still yields
            // Err, with the default message when the server gives none.
            if (resp.success && resp.code == "0" && resp.data != null) {
                ApiResult.Ok(transform(resp.data))
            } else {
                ApiResult.Err(
                    message = resp.message ?: defaultMessage,
                    toastMsg = resp.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown so the Throwable catch below cannot turn a flow interrupt into an ordinary
            // Err.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate to stop the coroutine; this catch has to stay ahead of
            // the Throwable catch.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken) {
                // An invalid token leaves the caller's flow instead of returning a result.
                throw FlowInterceptException("invalid_token")
            }
            // Plain Unauthorized escalates only after the invalid session was already notified;
            // otherwise it becomes an Err.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                errorCode = when (e) {
                    is ApiException.UnauthorizedUserBanned -> "200004"
                    is ApiException.UnauthorizedPasswordChanged -> "200005"
                    is ApiException.UnauthorizedRegisterRequired -> "200006"
                    is ApiException.UnauthorizedInvalidToken -> "200007"
                    else -> null
                },
                httpStatusCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedRegisterRequired,
                    is ApiException.UnauthorizedPasswordChanged,
                    is ApiException.UnauthorizedUserBanned -> 401
                    is ApiException.ForbiddenRiskControl,
                    is ApiException.ForbiddenInsufficientPermission -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            // Any non-API failure is reported, then returned as a generic message with no error or
            // HTTP code.
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun compose(foodCodes: List<String>): ApiResult<FurnaceComposeResultUi> =
        safeApiResult(
            "灶王神灶合成失败",
            { response: TempleFurnaceComposeResultResponse -> response.toUi() },
        ) { TempleApi.compose(TempleFurnaceComposeRequest(foodCodes)) }

    suspend fun getRecipeIdentify(): ApiResult<RecipeIdentifyUi> =
        safeApiResult(
            "获取鉴定信息失败",
            { response: TempleRecipeIdentifyResponse -> response.toUi() },
        ) { TempleApi.getRecipeIdentify() }
}
