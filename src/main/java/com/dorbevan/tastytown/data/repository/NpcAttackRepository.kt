/*
 * Loads and submits NPC attack state for a scene and turns every outcome into an ApiResult of
 * TreasureBattleSnapshot. Both methods follow the same path. They open a ClientVersionRuntime
 * request bracket, call NpcAttackApi, and accept only a successful envelope whose mapped snapshot
 * belongs to the requested scene. Exceptions are sorted into three groups: rethrown, escalated to
 * FlowInterceptException for invalid tokens, or converted into an Err with a message, an optional
 * code and an optional HTTP status. The class holds no state of its own.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.NpcAttackApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.NpcAttackActionRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSnapshot
import java.util.concurrent.CancellationException

class NpcAttackRepository {
    suspend fun getPage(sceneCode: String): ApiResult<TreasureBattleSnapshot> {
        // Balanced by requestFinished in the finally block, which runs on every exit, including
        // returns and rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        try {
            val env = NpcAttackApi.getPage(sceneCode)
            // All three checks must pass. Success with a code other than "0", or with null data,
            // falls through to the error branch.
            return if (env.success && env.code == "0" && env.data != null) {
                val snapshot = env.data.toUi()
                // The returned page must belong to the requested scene
                if (snapshot.sceneCode == sceneCode) {
                    ApiResult.Ok(snapshot)
                } else {
                    ApiResult.Err("NPC攻击页面场景不匹配")
                }
            } else {
                // The server's message is used when present, otherwise a fixed fallback text; the
                // toast is passed through in either case.
                ApiResult.Err(env.message ?: "获取NPC攻击页面失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled coroutine is not reported or returned
            // as a failed request.
            throw e
        } catch (e: ApiException) {
            // Reported before the token check, so escalated invalid-token cases are logged too.
            ClientDiagnostics.report("safeApiResult", e)
            // UnauthorizedInvalidToken always escalates. A plain Unauthorized escalates only once
            // TokenManager reports the invalid session as already notified; otherwise it becomes
            // an ordinary Err with status 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Only these four subtypes carry a code; every other ApiException leaves it null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Auth-related subtypes collapse to 401, and Forbidden and IpRestricted to 403. Client
            // and Server keep their real status, so a Server exception with status 503 yields 503.
            val httpStatus = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any other failure, such as one thrown inside toUi, is reported and returned with a
            // generic message and no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow and error mapping as getPage, except that sceneCode and actionItemCode are sent
     * together in an NpcAttackActionRequest.
     */
    suspend fun action(sceneCode: String, actionItemCode: String): ApiResult<TreasureBattleSnapshot> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = NpcAttackApi.action(NpcAttackActionRequest(sceneCode, actionItemCode))
            return if (env.success && env.code == "0" && env.data != null) {
                val snapshot = env.data.toUi()
                // The returned result must belong to the requested scene
                if (snapshot.sceneCode == sceneCode) {
                    ApiResult.Ok(snapshot)
                } else {
                    ApiResult.Err("NPC攻击结果场景不匹配")
                }
            } else {
                ApiResult.Err(env.message ?: "攻击NPC失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Same escalation rule as in getPage.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Same status mapping as in getPage.
            val httpStatus = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
