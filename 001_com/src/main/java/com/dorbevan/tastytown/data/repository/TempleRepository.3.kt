package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcDetail
import com.dorbevan.tastytown.ui.temple.state.TempleTreasureUiState
import java.util.concurrent.CancellationException

object TempleRepository {
    suspend fun getLowerTowerNpcDetail(towerNpcCode: String): ApiResult<TempleLowerTowerNpcDetail> {
        return safeApiResult {
            val env = TempleApi.getLowerTowerNpcDetail(towerNpcCode)
            // A success flag with code "0" but null data still counts as an error.
            if (env.success && env.code == "0" && env.data != null) ApiResult.Ok(env.data.toUi())
            else ApiResult.Err(env.message ?: "获取厨塔NPC详情失败", toastMessage = env.toast)
        }
    }

    suspend fun getTreasurePage(): ApiResult<TempleTreasureUiState> {
        return safeApiResult {
            val env = TempleApi.getTreasurePage()
            if (env.success && env.code == "0" && env.data != null) ApiResult.Ok(env.data.toUiState())
            else ApiResult.Err(env.message ?: "获取灶王宝藏信息失败", toastMessage = env.toast)
        }
    }

}

// Runs a request between requestStarted/requestFinished and turns failures into ApiResult.Err;
// invalid sessions and cancellation are rethrown instead.
private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
    ClientVersionRuntime.requestStarted()
    return try {
        block()
    } catch (e: FlowInterceptException) {
        // This must be caught before Throwable, or the session interception would be swallowed
        // into an Err.
        throw e
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of returning an Err or
        // being reported.
        throw e
    } catch (e: ApiException) {
        ClientDiagnostics.report("safeApiResult", e)
        // Both cases are escalated to a FlowInterceptException, so callers never receive an Err
        // for them, and the error is reported first.
        if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
            throw FlowInterceptException("invalid_token")
        }
        val msg = toUiMessage(e)

        val errCode = when (e) {
            is ApiException.UnauthorizedInvalidToken -> "200007"
            is ApiException.UnauthorizedMissingToken -> "200006"
            is ApiException.Unauthorized -> "200005"
            is ApiException.Forbidden -> "200004"
            else -> null
        }
        // Only Client and Server exceptions carry their own status; other types get null.
        val httpStatus = when (e) {
            is ApiException.UnauthorizedInvalidToken,
            is ApiException.UnauthorizedMissingToken,
            is ApiException.Unauthorized -> 401
            is ApiException.Forbidden -> 403
            is ApiException.Client -> e.status.value
            is ApiException.Server -> e.status.value
            else -> null
        }
        ApiResult.Err(msg, errorCode = errCode, httpStatus = httpStatus)
    } catch (t: Throwable) {
        ClientDiagnostics.report("safeApiResult", t)
        // Unexpected failures get a generic message with no error code or HTTP status.
        ApiResult.Err("服务器开小差了，请稍后再试")
    } finally {
        // This runs on every exit, including rethrows, so each requestStarted is matched by
        // exactly one requestFinished.
        ClientVersionRuntime.requestFinished()
    }
}
