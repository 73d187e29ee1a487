/*
 * Wraps the system gift API's three calls (listing gifts, claiming one gift and claiming several)
 * into `ApiResult` values for the UI layer, and the class holds no state of its own. Each method
 * brackets its network call with `ClientVersionRuntime.requestStarted()` and a matching
 * `requestFinished()` in `finally`, so every started request is finished on every exit path,
 * including rethrows. A response counts as success only when its `success` flag is true, its
 * `code` is "0" and its `data` is present; otherwise the envelope's message and toast become an
 * `Err`. Thrown errors go one of three ways: they are rethrown, turned into an invalid-token
 * interception, or mapped to an `Err` with a business code and HTTP status.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SystemGiftApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi
import java.util.concurrent.CancellationException

/**
 * 系统礼包仓库。
 *
 * 领取成功后返回本次领取的礼包结果和钱包。
 */
class SystemGiftRepository {

    /**
     * 拉取系统礼包列表。
     *
     * 令牌失效时抛出 [FlowInterceptException]，其余失败返回 [ApiResult.Err]。
     */
    suspend fun list(): ApiResult<List<SystemGiftItemUi>> {
        // Must run before the `try`, because the `finally` below always calls `requestFinished()`
        // and the two calls must stay paired.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = SystemGiftApi.list()
            // All three checks must pass. For example, `success = true` and `code = "0"` with null
            // `data` still yields an `Err` with the fallback message, and `code` is compared as
            // the string "0", not a number.
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "系统礼包加载失败",
                    toast = envelope.toast,
                )
            } else {
                // Each item is mapped through `toUi()`, and an empty item list gives `Ok` with an
                // empty list rather than an error.
                ApiResult.Ok(envelope.data.items.map { it.toUi() })
            }
        } catch (e: FlowInterceptException) {
            // Rethrown ahead of the `Throwable` branch, which would otherwise swallow it into a
            // generic `Err` and stop the interception from reaching the caller.
            throw e
        } catch (e: CancellationException) {
            // Cancellation propagates so that a cancelled coroutine is not reported to diagnostics
            // or shown as a failure.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // A plain `Unauthorized` is escalated only when `TokenManager` says the invalid
            // session was already notified. Otherwise it falls through to an `Err` with
            // `httpStatus` 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // The exception leaves the method, but the `finally` still calls
                // `requestFinished()`.
                throw FlowInterceptException("invalid_token")
            }
            // The two `when` blocks derive fields separately. For example, `IpRestricted` gives
            // code "200005" with status 403, `SessionReplaced` gives "200006" with 401, and
            // `Client` or `Server` take their status from `e.status.value` with a null code.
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
            // Any other failure is reported and replaced by a fixed message with no code, toast or
            // status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on success, on an `Err` and on each rethrow alike.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 领取单个系统礼包。
     */
    suspend fun claim(configId: Long): ApiResult<SystemGiftClaimBatch> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = SystemGiftApi.claim(configId)
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                // Unlike `list`, the failure carries `envelope.code` as well, so callers can
                // branch on the server's business code.
                ApiResult.Err(
                    message = envelope.message ?: "领取失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            } else {
                // The single result is wrapped in a one-element list so that `claim` and
                // `claimAll` both return the same `SystemGiftClaimBatch` shape alongside the
                // wallet.
                ApiResult.Ok(
                    SystemGiftClaimBatch(
                        results = listOf(envelope.data.result.toUi()),
                        wallet = envelope.data.wallet,
                    ),
                )
            }
        } catch (e: FlowInterceptException) {
            // Same catch order and handling as in `list`; the `Throwable` branch must stay last.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Same escalation rule as in `list`: only a confirmed invalid session becomes an
            // interception.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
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
            // Reported under the same diagnostics tag as in the other methods.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 批量领取指定的系统礼包。
     */
    suspend fun claimAll(configIds: List<Long>): ApiResult<SystemGiftClaimBatch> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The ids are forwarded unchanged, with no local check for an empty or duplicate list.
            val envelope = SystemGiftApi.claimAll(configIds)
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "领取失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            } else {
                ApiResult.Ok(
                    SystemGiftClaimBatch(
                        results = envelope.data.results.map { it.toUi() },
                        wallet = envelope.data.wallet,
                    ),
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Error handling is identical to `claim`, so any change to the code or status mapping
            // must be made in all three methods.
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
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
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Keeps the request counter balanced even when the batch call throws.
            ClientVersionRuntime.requestFinished()
        }
    }
}
