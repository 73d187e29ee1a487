package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ExchangeApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.TempleExchangeRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.ExchangeExecuteResult
import com.dorbevan.tastytown.ui.temple.contract.ExchangeRecord
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeOffer
import java.util.concurrent.CancellationException

/**
 * Each call maps the server envelope and exceptions to ApiResult. Only FlowInterceptException and
 * cancellation escape to the caller.
 */
class ExchangeRepository {

    /**
     * Returns the offer for one exchange at the given quantity, which defaults to 1; the server's
     * reply is accepted only if it echoes the same exchangeCode and quantity.
     */
    suspend fun getDetail(sceneCode: String, exchangeCode: String, quantity: Int = 1, activityCode: String? = null): ApiResult<NpcExchangeOffer> {
        // Every requestStarted is paired with requestFinished in the outer finally, so the count
        // is released on success, error results and rethrown exceptions alike.
        ClientVersionRuntime.requestStarted()
        try {
            // The inner try is an expression whose value is returned, so each catch branch must
            // either yield an ApiResult or throw; the outer try exists only so the finally runs on
            // both paths.
            return try {
                val env = ExchangeApi.getDetail(sceneCode, exchangeCode, quantity, activityCode)
                val d = env.data
                // Ok needs all three conditions: success, code "0" and non-null data. Anything
                // else is an Err carrying the server message, or the fixed fallback when message
                // is null.
                if (env.success && env.code == "0" && d != null) {
                    // A require failure throws IllegalArgumentException, which lands in the
                    // Throwable catch, so a response for a different exchange or quantity is
                    // reported and returned as the generic error, never as Ok.
                    require(d.exchangeCode == exchangeCode && d.quantity == quantity)
                    // With a null activityCode, the response's activityCode is not checked.
                    activityCode?.let { require(d.activityCode == it) }
                    ApiResult.Ok(d.toUi())
                } else {
                    // This Err carries no code or httpStatus, because the envelope itself arrived
                    // normally.
                    ApiResult.Err(env.message ?: "\u83b7\u53d6\u5151\u6362\u4fe1\u606f\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // This catch must stay ahead of the Throwable catch; otherwise an interception
                // raised inside ExchangeApi would be swallowed into the generic error.
                throw e
            } catch (e: CancellationException) {
                // Rethrowing keeps a cancelled coroutine cancelled instead of turning cancellation
                // into an Err, which is why this catch also sits before Throwable.
                throw e
            } catch (e: ApiException) {
                // Reporting happens before the token check, so invalid-token failures are reported
                // as well.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token leaves the flow instead of becoming an error result
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // An exception thrown from a catch block is not caught by the sibling
                    // Throwable catch below, so this reaches the caller after the finally releases
                    // the request count. A plain Unauthorized whose session is not yet flagged
                    // falls through to an Err with httpStatus 401.
                    throw FlowInterceptException("invalid_token")
                }
                // Example: AccountUnavailable yields code "200007" and httpStatus 401. Client with
                // status 404 yields code null and httpStatus 404. WeatherChanged yields code
                // "200004" and httpStatus null, since it has no branch in the second when.
                ApiResult.Err(
                    e.toUiMessage(),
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                // Reached by IllegalArgumentException from the require checks, by failures in toUi
                // and by any other exception that is not an ApiException; the caller sees only the
                // fixed message, with no code or status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Runs after the return value is computed or after an exception is thrown, including
            // the rethrown ones.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Submits one exchange; versionNo is sent in the request but is not compared against the
     * response.
     */
    suspend fun execute(sceneCode: String, exchangeCode: String, versionNo: Int, quantity: Int, activityCode: String?): ApiResult<ExchangeExecuteResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request arguments are positional, so their order must match the
                // TempleExchangeRequest constructor.
                val env = ExchangeApi.execute(TempleExchangeRequest(sceneCode, exchangeCode, versionNo, quantity, activityCode))
                val d = env.data
                if (env.success && env.code == "0" && d != null) {
                    // This is the same echo check as in getDetail: a mismatched exchangeCode or
                    // quantity ends in the generic error through the Throwable catch, never in Ok.
                    require(d.exchangeCode == exchangeCode && d.quantity == quantity)
                    activityCode?.let { require(d.activityCode == it) }
                    ApiResult.Ok(d.toDomain())
                } else {
                    // The fallback message differs from getDetail's, and as there no code is
                    // attached.
                    ApiResult.Err(env.message ?: "\u5151\u6362\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token leaves the flow instead of becoming an error result
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    e.toUiMessage(),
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * exchangeCode and activityCode are optional filters: they are passed to the API and then
     * checked again on each returned row.
     */
    suspend fun results(sceneCode: String, exchangeCode: String?, activityCode: String?): ApiResult<List<ExchangeRecord>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = ExchangeApi.results(sceneCode, exchangeCode, activityCode)
                val data = env.data
                if (env.success && env.code == "0" && data != null) {
                    // also runs both checks on the raw rows before map, so no row is converted
                    // unless the whole list passes. Example: 11 rows fail the size check and the
                    // call returns the generic error, while an empty list passes both checks and
                    // yields Ok with an empty list.
                    ApiResult.Ok(data.records.also { rows ->
                        require(rows.size <= 10)
                        // Every row must match sceneCode. exchangeCode and activityCode are only
                        // enforced when they are non-null, so a null filter accepts any value.
                        require(rows.all {
                            it.sceneCode == sceneCode &&
                                (exchangeCode == null || it.exchangeCode == exchangeCode) &&
                                (activityCode == null || it.activityCode == activityCode)
                        })
                    }.map { it.toDomain() })
                } else {
                    // Unlike getDetail and execute, this error result also carries the envelope
                    // code.
                    ApiResult.Err(env.message ?: "\u83b7\u53d6\u5151\u6362\u8bb0\u5f55\u5931\u8d25", toast = env.toast, code = env.code)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token leaves the flow instead of becoming an error result
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // This ApiException translation is repeated verbatim in getDetail and execute, so
                // a change to the code or status mapping has to be made in all three methods.
                ApiResult.Err(
                    e.toUiMessage(),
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
