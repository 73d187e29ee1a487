/*
 * Fetches a gift pack's detail and turns every outcome into an ApiResult. On success, the response
 * data is mapped into the UI's GiftPackDetail, with the button fixed to KnowIt. Each call is
 * bracketed by requestStarted and requestFinished on ClientVersionRuntime. Failures become Err
 * values, except flow interception and cancellation, which propagate to the caller.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.GiftPackApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.contract.GiftPackItemText

import java.util.concurrent.CancellationException

class GiftPackRepository {

    suspend fun getDetail(goodsCode: String): ApiResult<GiftPackDetail> {
        // Called before the try so that the finally below always pairs it with requestFinished.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = GiftPackApi.getDetail(goodsCode)
                // All three checks must pass. For example, success true with code "1" still falls
                // through to Err.
                if (env.success && env.code == "0" && env.data != null) {
                    val d = env.data
                    ApiResult.Ok(
                        GiftPackDetail(
                            giftCode = d.giftCode,
                            title = d.title,
                            desc = d.desc,
                            items = d.items.map { item ->
                                GiftPackItemText(
                                    name = item.name,
                                    count = item.count,
                                    countText = item.countText,
                                )
                            },
                            buttonState = GiftPackButtonState.KnowIt,
                            iconUrl = d.iconUrl,
                        )
                    )
                } else {
                    // Uses the fallback text only when the server sends no message; the server's
                    // toast is passed through unchanged.
                    ApiResult.Err(env.message ?: "获取礼包内容失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Catch clauses are tried in order, so these rethrows must stay above the
                // Throwable catch or it would swallow them.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized session already reported, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Thrown from inside a catch block, so the sibling catches below do not see it
                    // and it leaves the method.
                    throw FlowInterceptException("invalid_token")
                }
                // Only these four subtypes get a business code. For example, SessionReplaced
                // yields code "200006" together with httpStatus 401.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Client and Server errors carry their real HTTP status. Any other subtype gets no
                // status.
                val httpStatus: Int? = when (e) {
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
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Anything else is reported and returned with a generic message, carrying no code
                // or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit, including the rethrown exceptions.
            ClientVersionRuntime.requestFinished()
        }
    }
}
