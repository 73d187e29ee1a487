/*
 * Wraps six TownActivityApi calls so callers get an ApiResult instead of raw envelopes or most
 * exceptions. Each method brackets its call with ClientVersionRuntime.requestStarted and
 * requestFinished. It then unwraps the envelope, which must report success with code "0" and
 * non-null data, and either maps the payload to a contract type or checks it and returns the
 * network models as received. Transport failures become ApiResult.Err with a UI message, a
 * business code and an HTTP status, while token failures escape as FlowInterceptException and
 * cancellation is rethrown. Any other throwable, including a failed payload check, collapses into
 * one generic Err.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownActivityApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.model.TownActivityBattleRecordResponse
import com.dorbevan.tastytown.data.network.model.TownActivityDropRecordResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityPageResult
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityRankingPage
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityVenueResult
import java.util.concurrent.CancellationException
import kotlinx.datetime.LocalDateTime

/**
 * Declares no fields, so any state the methods touch is reached through the ClientVersionRuntime,
 * TokenManager and ClientDiagnostics objects rather than through the instance.
 */
class TownActivityRepository {

    suspend fun ranking(activityCode: String, pageIndex: Int?): ApiResult<TownActivityRankingPage> {
        // Called before the try, so the finally's requestFinished runs only once a start was
        // recorded; if requestStarted itself throws, no finish is reported.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.ranking(activityCode, pageIndex)
                // All three conditions must hold for success. For example, success=true with code
                // "0" but null data still yields Err, carrying the fallback message if message is
                // null, plus the envelope's toast and code as received.
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取活动积分榜失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    ApiResult.Ok(envelope.data.toDomain(activityCode))
                }
            } catch (e: FlowInterceptException) {
                // Rethrown ahead of the broader catches so an interception raised during the call
                // is not turned into an Err by the Throwable branch below.
                throw e
            } catch (e: CancellationException) {
                // Cancellation has to propagate for the coroutine to stop; catching it in the
                // Throwable branch would turn a cancelled request into an ordinary Err result.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported before it is classified, so the token cases that
                // end the flow are logged under the same tag as the ones that return Err.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Leaves the method instead of returning Err; the finally block still calls
                    // requestFinished on this path.
                    throw FlowInterceptException("invalid_token")
                }
                // The business code and the HTTP status are chosen independently. Traced:
                // Unauthorized before any notification gives code null and status 401;
                // WeatherChanged gives "200004" and status null; IpRestricted gives "200005" and
                // 403; Server carrying a 503 status gives code null and 503.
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
                // This Err carries only a message, with no code, toast or status, so callers
                // cannot tell these failures apart.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit path, including the rethrown FlowInterceptException and
            // CancellationException, so each requestStarted is matched by exactly one
            // requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Follows the same flow as ranking; the requested activityCode is passed to
     * toExplanationContent together with the payload, and only the fallback message differs.
     */
    suspend fun explanation(activityCode: String): ApiResult<ExplanationContent> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.explanation(activityCode)
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取活动说明失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    ApiResult.Ok(envelope.data.toExplanationContent(activityCode))
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Explanation failures are reported under the same "safeApiResult" tag, so
                // diagnostics do not show which of the six endpoints failed.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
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
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Unlike ranking and explanation, checks that the returned activity matches the requested code
     * before mapping it.
     */
    suspend fun page(activityCode: String): ApiResult<TownActivityPageResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.page(activityCode)
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取活动信息失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    // A mismatch throws IllegalArgumentException, which the Throwable branch turns
                    // into the generic error, so asking for one code and receiving another
                    // activity never reaches the caller as Ok.
                    require(envelope.data.activity.activityCode == activityCode) { "活动身份与请求不一致" }
                    ApiResult.Ok(envelope.data.toDomain())
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                // Also reached when the identity check above fails, because require throws inside
                // this try.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs after a failed identity check too, keeping the start and finish calls paired.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun venue(pageCode: String): ApiResult<TownActivityVenueResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.venue(pageCode)
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取活动服务失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    ApiResult.Ok(envelope.data.toDomain())
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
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
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Returns the network response models unmapped, so callers work with
     * TownActivityBattleRecordResponse items directly.
     */
    suspend fun battleRecords(activityCode: String): ApiResult<List<TownActivityBattleRecordResponse>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.battleRecords(activityCode)
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取挑战记录失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    // Caps the list at 20 entries: 21 records fail the check and the whole call
                    // becomes the generic Err rather than a shortened list. An empty list passes.
                    require(envelope.data.size <= 20)
                    ApiResult.Ok(envelope.data)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                // A failed size check lands here and is reported under the same tag as transport
                // errors.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Also runs when the size check fails, because that failure is caught inside this try.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Validates every record before returning any of them; one bad record discards the whole list
     * as the generic Err.
     */
    suspend fun dropRecords(activityCode: String): ApiResult<List<TownActivityDropRecordResponse>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val envelope = TownActivityApi.dropRecords(activityCode)
                if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                    ApiResult.Err(
                        message = envelope.message ?: "获取掉落记录失败",
                        toast = envelope.toast,
                        code = envelope.code
                    )
                } else {
                    // The size cap is checked before the per-record loop, so an oversized list is
                    // rejected without inspecting any record.
                    require(envelope.data.size <= 20)
                    // Checks stop at the first failing record, because require throws and leaves
                    // the loop.
                    envelope.data.forEach { record ->
                        require(record.id > 0L && record.sourceCode.isNotBlank() && record.sourceName.isNotBlank())
                        // The parsed value is discarded; the call only makes a createTime that
                        // kotlinx.datetime cannot parse as a LocalDateTime throw and reject the
                        // list.
                        LocalDateTime.parse(record.createTime)
                        // Only these three exact strings pass, and the comparison is
                        // case-sensitive, so a lowercase "granted" rejects the list.
                        require(record.result in setOf("GRANTED", "MISS", "LIMIT_REACHED"))
                        // Ties quantity to result. GRANTED needs exactly 1 and a non-blank goods
                        // code and name, while MISS and LIMIT_REACHED need 0 and an empty
                        // goodsCode, with goodsName unchecked. For example, MISS with quantity 1
                        // fails, GRANTED with quantity 2 fails, and a non-GRANTED goodsCode of
                        // spaces fails because it is not empty.
                        require(
                            if (record.result == "GRANTED")
                                record.grantedQuantity == 1L && record.goodsCode.isNotBlank() && record.goodsName.isNotBlank()
                            else
                                record.grantedQuantity == 0L && record.goodsCode.isEmpty()
                        )
                    }
                    // The list passed to Ok is the one just validated, returned as network models
                    // rather than mapped.
                    ApiResult.Ok(envelope.data)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the token check, as in the other methods, so a drop-record call
                // that ends the flow still leaves a diagnostic entry.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A plain Unauthorized reaches this throw only when TokenManager already
                    // reports the invalid session as notified; otherwise it becomes an Err with
                    // status 401.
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
                        is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden,
                        is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    }
                )
            } catch (t: Throwable) {
                // Also receives the IllegalArgumentException from any failed record check and the
                // parse failure from LocalDateTime.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Pairs with the requestStarted call at the top of dropRecords on every path,
            // including the rethrown exceptions.
            ClientVersionRuntime.requestFinished()
        }
    }
}
