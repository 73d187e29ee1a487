package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toBattleTreasureUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.data.network.model.FoodBattleRulesResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleTreasureOptionsResponse
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import java.util.concurrent.CancellationException

class IngredientBattleRepository {
    suspend fun rules(): ApiResult<ExplanationContent> {
        // Paired with requestFinished in the finally below, so the count is released on every
        // exit, including rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env: Envelope<FoodBattleRulesResponse> = IngredientBattleApi.rules()
                // A result is Ok only when all three hold. A success flag with a non-"0" code, or
                // no data, falls back to the server message.
                if (env.success && env.code == "0" && env.data != null) {
                    val content = ExplanationContent(
                        env.data.title,
                        env.data.sections.map { ExplanationSection(it.title, it.items) },
                    )
                    ApiResult.Ok(content)
                } else {
                    ApiResult.Err(
                        message = env.message ?: "\u83b7\u53d6\u4e50\u6597\u89c4\u5219\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the token check, so intercepted failures are also recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session the user was already told about,
                // is handed on to the flow interceptor instead of becoming an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Thrown from inside a catch clause, so the Throwable catch below does not
                    // take it. It propagates to the caller once the finally has run.
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // An index outside 0..3 leaves errorCode null.
                val errorCode = when (errorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Branches 6 and 7 cast the exception, so the index helper must return them only
                // for Client and Server respectively.
                val httpStatus = when (httpStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Anything else ends here, including failures while building the content. The
                // result then carries no errorCode or httpStatus.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun treasures(): ApiResult<TreasureOptionsResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env: Envelope<FoodBattleTreasureOptionsResponse> = IngredientBattleApi.treasures()
                if (env.success && env.code == "0" && env.data != null) {
                    // Mapping runs inside the try, so a mapper failure becomes the generic error
                    // rather than escaping.
                    val items = env.data.items.map { it.toBattleTreasureUi() }
                    val description = env.data.description
                    ApiResult.Ok(TreasureOptionsResult(items, description))
                } else {
                    ApiResult.Err(
                        message = env.message ?: "\u83b7\u53d6\u4e50\u6597\u79d8\u5b9d\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Same reporting and interception rules as in rules().
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session the user was already told about,
                // is handed on to the flow interceptor instead of becoming an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                val errorCode = when (treasureErrorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (treasureHttpStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message = message, errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
