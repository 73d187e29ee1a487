/*
 * Runs three friend chef battle calls (starting a battle, loading a battle record's detail and
 * loading a challenge post) and turns each reply into an ApiResult for the UI. Each method
 * brackets its call with ClientVersionRuntime.requestStarted and requestFinished, then checks the
 * reply envelope before mapping its data. Exceptions take a shared path. Flow interceptions and
 * cancellations are rethrown. An invalid session becomes a FlowInterceptException. Other
 * ApiExceptions become an Err with an optional code and HTTP status, and any other throwable
 * becomes a generic Err.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FriendChefBattleApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toFriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostUi
import java.util.concurrent.CancellationException

/**
 * Holds no state, so one instance can serve any number of concurrent calls; the three methods
 * differ only in the API call, the failure message and the mapper used.
 */
class FriendChefBattleRepository {
    suspend fun start(
        targetRestId: Long,
        opponentNameFallback: String,
        useChallengePost: Boolean,
    ): ApiResult<AssetOperationResult<FriendChefBattleRecordDetailUi>> {
        // The matching requestFinished sits in finally, so the pair stays balanced on every exit,
        // including rethrown exceptions and cancellation.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = FriendChefBattleApi.start(targetRestId, useChallengePost)
            val detail = env.data
            // All three conditions must hold for success; for example, success true with code "1",
            // or code "0" with null data, still yields an Err that carries the server's message
            // and toast.
            if (!env.success || env.code != "0" || detail == null) {
                ApiResult.Err(env.message ?: "发起切磋失败", toast = env.toast)
            } else {
                // The caller's fallback name and a true flag go to the mapper, and the reply's
                // assets are wrapped alongside the mapped detail by assetOperation.
                ApiResult.Ok(assetOperation(detail.toFriendChefBattleRecordDetailUi(opponentNameFallback, true), detail.assets))
            }
        } catch (e: FlowInterceptException) {
            // Caught first and rethrown so the broad Throwable handler below cannot turn an
            // interception into an ordinary error result.
            throw e
        } catch (e: CancellationException) {
            // Cancellation is propagated so the coroutine actually stops instead of resolving to
            // an Err.
            throw e
        } catch (e: ApiException) {
            // Reported before any mapping, so invalid-session cases are logged too, even though
            // they end in a throw.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on to the flow instead of being shown as an error
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Escapes to the caller as an exception, so no ApiResult is returned in this case.
                throw FlowInterceptException("invalid_token")
            }
            // Only these four subtypes carry a code; every other ApiException, Unauthorized
            // included, gets null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Auth-type failures map to 401 and access failures to 403, while Client and Server
            // pass through their own status, so a Client error carrying 404 yields 404; any other
            // subtype gets null.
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
            // Unlike the envelope failure above, this Err carries no toast, only the converted
            // message, code and status.
            ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any other failure is logged and reduced to a fixed message with neither code nor
            // HTTP status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Follows the same envelope check and exception path as start, but returns the mapped detail
     * without any asset wrapper.
     */
    suspend fun getDetail(recordId: Long): ApiResult<FriendChefBattleRecordDetailUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = FriendChefBattleApi.getDetail(recordId)
            val detail = env.data
            if (!env.success || env.code != "0" || detail == null) {
                ApiResult.Err(env.message ?: "获取切磋详情失败", toast = env.toast)
            } else {
                // A fixed fallback name and a false flag are used here, whereas start passes the
                // caller's fallback and true.
                ApiResult.Ok(detail.toFriendChefBattleRecordDetailUi("好友餐厅", false))
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on to the flow instead of being shown as an error
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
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
            ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs after the result or exception is produced, ending the request bracket opened
            // above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow again, but a successful reply is mapped with toContract into the challenge post
     * model.
     */
    suspend fun getChallengePost(targetRestId: Long): ApiResult<ChefBattleChallengePostUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = FriendChefBattleApi.getChallengePost(targetRestId)
            val data = env.data
            // The same three conditions as in the other methods must hold before the data is
            // mapped.
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "获取切磋帖失败", toast = env.toast)
            } else {
                ApiResult.Ok(data.toContract())
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed on to the flow instead of being shown as an error
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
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
            // Errors are shaped exactly as in the two methods above, so callers can treat all
            // three results alike.
            ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted call at the top of this method on every exit path.
            ClientVersionRuntime.requestFinished()
        }
    }
}
