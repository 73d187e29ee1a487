/*
 * Each suspend function here fetches one home or operate screen resource through HomeApi and
 * returns it as an ApiResult: an envelope counts as success only when success is true, code is "0"
 * and data is non-null, and then it is mapped to a UI model. All seven functions use the same
 * pattern. ClientVersionRuntime.requestStarted is called first, and requestFinished is called in a
 * finally block, so the two are paired on every exit. Failure envelopes become Err with the server
 * message or a fixed fallback. Caught exceptions pass through a fixed ladder: interception and
 * cancellation are rethrown, ApiException is mapped to a code and HTTP status, invalid-token cases
 * become FlowInterceptException, and anything else becomes a generic Err.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.HomeApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiDaySummaries
import com.dorbevan.tastytown.data.network.mapper.toUiItems
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySummaryUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import com.dorbevan.tastytown.ui.home.contract.HomeLatestEarningsUi
import com.dorbevan.tastytown.ui.home.contract.HomeWhiteMealUi
import com.dorbevan.tastytown.ui.home.state.HomeKpiCarouselUiState
import com.dorbevan.tastytown.ui.operate.state.OperateUiState
import java.util.concurrent.CancellationException

/**
 * 首页入口仓库：
 * - 统一处理统一结构响应。
 */
object HomeRepository {

    /**
     * Loads the KPI carousel; a successful envelope's data goes through toUiState into
     * HomeKpiCarouselUiState.
     */
    suspend fun getKpiCarousel(): ApiResult<HomeKpiCarouselUiState> {
        // Called before the outer try, so if requestStarted itself throws, the finally block is
        // never entered and requestFinished is not called for this attempt.
        ClientVersionRuntime.requestStarted()
        try {
            // The inner try is an expression whose value is returned. Each catch branch either
            // yields an ApiResult or throws, and the outer finally runs in both cases.
            return try {
                val env = HomeApi.getKpiCarousel()
                // All three checks must hold. For example, success = true with code "1" or with
                // null data falls to the else branch and becomes Err, not Ok.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    // The server's message is used when present, and the Chinese fallback only
                    // when it is null. The envelope's toast is forwarded as is; this is the only
                    // path that sets toast.
                    ApiResult.Err(
                        message = env.message ?: "获取首页入口失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // This clause sits before the ApiException and Throwable clauses; otherwise an
                // interception raised by HomeApi or the mapper would be turned into an ordinary
                // Err and the global handler would never see it.
                throw e
            } catch (e: CancellationException) {
                // Rethrowing keeps coroutine cancellation working. The Throwable clause below
                // would otherwise swallow it and return an Err from a cancelled call.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported before it is classified, including the ones that
                // are then escalated to FlowInterceptException.
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // An exception thrown inside a catch block is not caught by the sibling
                    // Throwable clause. It leaves the function after the finally block calls
                    // requestFinished, so the caller receives no ApiResult at all.
                    throw FlowInterceptException("invalid_token")
                }
                // Both when expressions test branches in order, and the first match wins. For
                // example, SessionReplaced yields code "200006" and httpStatus 401. A Server
                // exception carrying status 503 yields httpStatus 503, and its code falls to null
                // through else.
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
                // This catches anything the earlier clauses did not, including exceptions thrown
                // by the toUiState mapping, since that runs inside the try. The result is reported
                // and replaced by a fixed message with no code, status or toast.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // This runs after the Ok and Err returns and after every rethrow, including the
            // invalid_token interception.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the latest earnings round. Unlike the other functions, the Ok payload is an
     * AssetOperationResult built by assetOperation from the UI model plus the envelope's assets.
     */
    suspend fun getLatestEarnings(): ApiResult<AssetOperationResult<HomeLatestEarningsUi>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = HomeApi.getLatestEarnings()
                if (env.success && env.code == "0" && env.data != null) {
                    // Captured after the null check so the constructor below reads fields from a
                    // non-null value.
                    val data = env.data
                    // The eight fields are passed positionally. Their order must match
                    // HomeLatestEarningsUi's constructor; swapping two fields of the same type
                    // would still compile but put values in the wrong slots.
                    ApiResult.Ok(
                        assetOperation(HomeLatestEarningsUi(
                            data.currentRoundNo,
                            data.displayRoundNo,
                            data.hasRecord,
                            data.goldIncome,
                            data.expIncome,
                            data.oilCost,
                            data.isClosed,
                            data.remainingSeconds
                        ), env.data.assets)
                    )
                } else {
                    // The fallback text differs per function, so a missing server message still
                    // tells the user which screen's data failed.
                    ApiResult.Err(
                        message = env.message ?: "获取最新收益失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // The same catch order as getKpiCarousel applies. Moving this clause below the
                // Throwable clause would swallow the interception.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A plain Unauthorized is escalated only once TokenManager reports that the
                    // invalid session was already notified. Before that, it returns as an Err with
                    // httpStatus 401.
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
                // All seven functions report under the same "safeApiResult" tag, so the tag alone
                // does not identify the endpoint.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Keeps requestStarted and requestFinished balanced for this call.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the growth notices list. Only a null data field is treated as failure; any non-null
     * payload is handed to toUiItems.
     */
    suspend fun getGrowthNotices(): ApiResult<List<HomeGrowthNoticeUi>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = HomeApi.getGrowthNotices()
                if (env.success && env.code == "0" && env.data != null) {
                    // This toUiItems overload is chosen by the receiver's static type and differs
                    // from the one used in getEarningsRecords.
                    ApiResult.Ok(env.data.toUiItems())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取经营成长信息失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The unwinding here skips the Err construction below, so no toast or message
                    // is produced for an invalid token.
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
                // The literal is shared with the other six functions. Changing the text in only
                // one place would make failures on different screens read differently.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the white meal information and maps the envelope's data with toUi.
     */
    suspend fun getWhiteMeal(): ApiResult<HomeWhiteMealUi> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = HomeApi.getWhiteMeal()
                if (env.success && env.code == "0" && env.data != null) {
                    // A mapping failure inside toUi surfaces as the generic Err from the Throwable
                    // clause, not as an ApiException.
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取白食信息失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Escalation takes priority over the Err mapping below.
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
            // Runs on every exit, including the rethrow of CancellationException.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the operate detail for the operate screen. The toUiState call here resolves to a
     * different extension than the carousel's because its receiver type differs, and it produces
     * OperateUiState.
     */
    suspend fun getOperateDetail(): ApiResult<OperateUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = HomeApi.getOperateDetail()
                if (env.success && env.code == "0" && env.data != null) {
                    // Same success rule: success true, code "0" and non-null data.
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取经营详情失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A FlowInterceptException thrown here is not reported a second time; only the
                    // report just above it is made.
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
     * Loads the per-day summaries of earnings records, mapped by toUiDaySummaries.
     */
    suspend fun getEarningsRecordDays(): ApiResult<List<EarningsRecordDaySummaryUi>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = HomeApi.getEarningsRecordDays()
                if (env.success && env.code == "0" && env.data != null) {
                    // The mapper's output is returned unchanged inside Ok; no sorting or filtering
                    // happens in this function.
                    ApiResult.Ok(env.data.toUiDaySummaries())
                } else {
                    // This shares its fallback text with getEarningsRecords, so the fallback alone
                    // does not tell the day list apart from a single day's records.
                    ApiResult.Err(
                        message = env.message ?: "获取收益记录失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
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
     * Loads the earnings records for one date. The date string is forwarded unchanged to HomeApi,
     * and no format or emptiness check happens here.
     */
    suspend fun getEarningsRecords(date: String): ApiResult<List<EarningsRecordItemUi>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // Any problem with the date surfaces only as whatever envelope or exception
                // HomeApi produces, handled by the branches below.
                val env = HomeApi.getEarningsRecords(date)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiItems())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取收益记录失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效：中断流程，交由全局处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // An exception that matches none of the listed kinds keeps its toUiMessage text
                // but gets null for both code and httpStatus.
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
            // Paired with the requestStarted call at the top of getEarningsRecords.
            ClientVersionRuntime.requestFinished()
        }
    }

}
