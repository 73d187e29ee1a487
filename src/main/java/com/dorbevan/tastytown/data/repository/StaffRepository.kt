/*
 * Wraps each staff-related backend call in an ApiResult for the UI layer. Every method calls
 * ClientVersionRuntime.requestStarted before the request and requestFinished in finally. A
 * response counts as success only when the envelope's success flag is true, its code is "0" and
 * its data is non-null; the data is then mapped to a UI contract. Any other envelope becomes an
 * Err carrying the server message (or a fixed fallback) and its toast. Exceptions are sorted into
 * rethrows, session-invalid intercepts, mapped API errors and a generic failure. The three staff
 * mutations share mutate, while getPage, getBonusRules and getRevenueImpact repeat the same
 * pipeline inline.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.StaffApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.model.StaffPageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.StaffRevenueImpactUi
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent

import java.util.concurrent.CancellationException

/** 员工信息 Repository。 */
class StaffRepository {
    suspend fun getPage(): ApiResult<StaffTabUi> {
        // Paired with requestFinished in finally, so every exit, including the rethrown
        // exceptions, closes what this opens.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = StaffApi.getPage()
            val data = env.data
            // All three checks must hold: an envelope with success true and code "0" but null data
            // still yields Err, using env.message or "获取员工信息失败".
            if (env.success && env.code == "0" && data != null) ApiResult.Ok(data.toContract())
            else ApiResult.Err(env.message ?: "获取员工信息失败", toast = env.toast)
        } catch (fie: FlowInterceptException) {
            // Rethrown here because the later Throwable catch would otherwise swallow it into an
            // Err.
            throw fie
        } catch (ce: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being reported and
            // turned into an error result.
            throw ce
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // UnauthorizedInvalidToken always escalates. A plain Unauthorized escalates only after
            // TokenManager reports the invalid session as already notified; otherwise it falls
            // through to an Err with httpStatus 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) throw FlowInterceptException("invalid_token")
            // code is set only for AccountUnavailable, IpRestricted, SessionReplaced and
            // WeatherChanged, e.g. IpRestricted gives "200005" and 403. Client and Server errors
            // pass their own status value, and other types leave both null.
            ApiResult.Err(e.toUiMessage(), code = e.toLoginErrorCode(), httpStatus = e.toHttpStatusCode())
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any non-API failure is reported, then surfaced with this generic message and no code
            // or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Each mutation returns the staff page as mapped by toContract, so callers get the same
     * StaffTabUi shape as getPage.
     */
    suspend fun fire(targetRestId: Long): ApiResult<StaffTabUi> =
        mutate("解雇失败") { StaffApi.fire(targetRestId) }

    suspend fun hireFriend(targetRestId: Long): ApiResult<StaffTabUi> =
        mutate("雇佣好友失败") { StaffApi.hireFriend(targetRestId) }

    suspend fun hireSelf(): ApiResult<StaffTabUi> =
        mutate("自己上岗失败") { StaffApi.hireSelf() }

    /**
     * Shared pipeline for the staff mutations: the caller supplies the request and the fallback
     * text used when the server sends no message.
     */
    private suspend fun mutate(
        defaultMessage: String,
        call: suspend () -> Envelope<StaffPageResponse>,
    ): ApiResult<StaffTabUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The request runs inside try, so its exceptions get the same sorting as in getPage.
            val env = call()
            val data = env.data
            if (env.success && env.code == "0" && data != null) ApiResult.Ok(data.toContract())
            else ApiResult.Err(env.message ?: defaultMessage, toast = env.toast)
        } catch (fie: FlowInterceptException) {
            throw fie
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) throw FlowInterceptException("invalid_token")
            ApiResult.Err(e.toUiMessage(), code = e.toLoginErrorCode(), httpStatus = e.toHttpStatusCode())
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // ── 外援说明 ────────────────────────────────────────────

    suspend fun getBonusRules(): ApiResult<ExplanationContent> {
        // Same pipeline as getPage, but successful data goes through toExplanationContent instead
        // of toContract.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = StaffApi.getBonusRules()
            val data = env.data
            if (env.success && env.code == "0" && data != null) ApiResult.Ok(data.toExplanationContent())
            else ApiResult.Err(env.message ?: "获取外援说明失败", toast = env.toast)
        } catch (fie: FlowInterceptException) {
            throw fie
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) throw FlowInterceptException("invalid_token")
            ApiResult.Err(e.toUiMessage(), code = e.toLoginErrorCode(), httpStatus = e.toHttpStatusCode())
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same pipeline, mapping the revenue-impact data to StaffRevenueImpactUi, with its own
     * fallback message.
     */
    suspend fun getRevenueImpact(): ApiResult<StaffRevenueImpactUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = StaffApi.getRevenueImpact()
            val data = env.data
            if (env.success && env.code == "0" && data != null) ApiResult.Ok(data.toContract())
            else ApiResult.Err(env.message ?: "获取收益影响说明失败", toast = env.toast)
        } catch (fie: FlowInterceptException) {
            throw fie
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) throw FlowInterceptException("invalid_token")
            ApiResult.Err(e.toUiMessage(), code = e.toLoginErrorCode(), httpStatus = e.toHttpStatusCode())
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on success, Err and every rethrow alike, keeping each requestStarted matched by
            // exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }
}

/** 账号受限类异常对应的业务错误码，其余为 null。 */
private fun ApiException.toLoginErrorCode(): String? = when (this) {
    is ApiException.AccountUnavailable -> "200007"
    is ApiException.IpRestricted -> "200005"
    is ApiException.SessionReplaced -> "200006"
    is ApiException.WeatherChanged -> "200004"
    else -> null
}

/** 异常对应的 HTTP 状态码，无法确定时为 null。 */
private fun ApiException.toHttpStatusCode(): Int? = when (this) {
    is ApiException.Unauthorized,
    is ApiException.UnauthorizedInvalidToken,
    is ApiException.AccountUnavailable,
    is ApiException.SessionReplaced -> 401
    is ApiException.Forbidden,
    is ApiException.IpRestricted -> 403
    is ApiException.Client -> status.value
    is ApiException.Server -> status.value
    else -> null
}
