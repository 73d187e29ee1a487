/*
 * Loads an NPC chef battle page for one scene and target pair, and runs start and continue actions
 * on it, turning each network envelope into an ApiResult. getPage fetches the page. start and
 * continueBattle both go through action, which also attaches the returned assets. Every call is
 * bracketed by ClientVersionRuntime.requestStarted and requestFinished and shares one error
 * mapping: flow interceptions and cancellations are rethrown, token failures become
 * FlowInterceptException, other ApiExceptions become Err with a code and status, and anything else
 * becomes a generic Err.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.NpcChefBattleApi
import com.dorbevan.tastytown.data.network.mapper.toPageLoadResult
import com.dorbevan.tastytown.data.network.model.NpcChefBattleActionRequest
import com.dorbevan.tastytown.data.network.model.NpcChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

class NpcChefBattleRepository {
    suspend fun getPage(
        sceneCode: String,
        targetCode: String
    ): ApiResult<NpcChefBattlePageLoadResult> {
        // The finally block pairs this with requestFinished on every exit, including the early Err
        // return and rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = NpcChefBattleApi.getPage(sceneCode, targetCode)
            // Success needs all three conditions. For example, success=true with code "1" still
            // returns Err, using the default message when the server sent none.
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                return ApiResult.Err(envelope.message ?: "获取NPC赛厨页面失败", toast = envelope.toast, code = envelope.code)
            }
            val response = envelope.data
            // A mismatch throws IllegalArgumentException, which falls to the Throwable catch and
            // yields the generic error rather than showing another target's page.
            require(response.sceneCode == sceneCode && response.targetCode == targetCode) {
                "NPC赛厨页面响应目标不一致"
            }
            ApiResult.Ok(response.toPageLoadResult())
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            ClientDiagnostics.report("safeApiResult", error)
            // An invalid token always interrupts the flow. A plain Unauthorized interrupts it only
            // once TokenManager reports the session as already notified; otherwise it becomes an
            // Err with status 401.
            if (error is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token", )
            }
            if (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token", )
            }
            // Only these four kinds carry a business code. For example, IpRestricted gives code
            // "200005" and, below, status 403.
            val code = when (error) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Client and Server errors keep their own HTTP status value. Any kind not listed here,
            // such as WeatherChanged, leaves the status null.
            val statusCode = when (error) {
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable,
                is ApiException.SessionReplaced -> 401

                is ApiException.Forbidden,
                is ApiException.IpRestricted -> 403

                is ApiException.Client -> error.status.value
                is ApiException.Server -> error.status.value
                else -> null
            }
            ApiResult.Err(error.toUiMessage(), code = code, httpStatus = statusCode)
        } catch (error: Throwable) {
            ClientDiagnostics.report("safeApiResult", error)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun start(
        sceneCode: String,
        targetCode: String
    ): ApiResult<AssetOperationResult<NpcChefBattlePageLoadResult>> =
        action(sceneCode, targetCode, NpcChefBattleApi::start)

    suspend fun continueBattle(
        sceneCode: String,
        targetCode: String
    ): ApiResult<AssetOperationResult<NpcChefBattlePageLoadResult>> =
        action(sceneCode, targetCode, NpcChefBattleApi::continueBattle)

    /**
     * Serves start and continueBattle, which differ only in the API call passed as execute. The
     * request carries the same scene and target that the response is checked against. On success,
     * the page result is combined with response.assets through assetOperation.
     */
    private suspend fun action(
        sceneCode: String,
        targetCode: String,
        execute: suspend (NpcChefBattleActionRequest) -> Envelope<NpcChefBattlePageResponse>
    ): ApiResult<AssetOperationResult<NpcChefBattlePageLoadResult>> {
        ClientVersionRuntime.requestStarted()
        return try {
            val request = NpcChefBattleActionRequest(sceneCode, targetCode)
            val envelope = execute(request)
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                return ApiResult.Err(
                    envelope.message ?: "NPC赛厨操作失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            }
            val response = envelope.data
            require(response.sceneCode == sceneCode && response.targetCode == targetCode) {
                "NPC赛厨操作响应目标不一致"
            }
            ApiResult.Ok(assetOperation(response.toPageLoadResult(), response.assets))
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            ClientDiagnostics.report("safeApiResult", error)
            if (error is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            if (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            val code = when (error) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val statusCode = when (error) {
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable,
                is ApiException.SessionReplaced -> 401

                is ApiException.Forbidden,
                is ApiException.IpRestricted -> 403

                is ApiException.Client -> error.status.value
                is ApiException.Server -> error.status.value
                else -> null
            }
            ApiResult.Err(error.toUiMessage(), code = code, httpStatus = statusCode)
        } catch (error: Throwable) {
            ClientDiagnostics.report("safeApiResult", error)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
