/*
 * Wraps the staff-work network calls into ApiResult values for the work tab UI. Each public method
 * brackets its request with ClientVersionRuntime.requestStarted and requestFinished. An envelope
 * counts as success only when success is true, code is "0" and data is present; anything else
 * becomes ApiResult.Err. getPage, broadcast and executeSystemWork share mutate, which maps the
 * page response onto the previous WorkTabUiState, while getRules and submit repeat the same error
 * handling inline with their own result shapes. Flow interception and cancellation are rethrown,
 * and an invalid session is turned into a FlowInterceptException.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.StaffWorkApi
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.mapper.toWorkTabUiState
import com.dorbevan.tastytown.data.network.model.StaffWorkPageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import java.util.concurrent.CancellationException

/**
 * The class has no fields; the only state it touches lives in the ClientVersionRuntime and
 * TokenManager objects.
 */
class StaffWorkRepository {
    suspend fun getRules(): ApiResult<ExplanationContent> {
        // requestFinished in the finally block balances this call whether the request returns Ok
        // or Err, or throws.
        ClientVersionRuntime.requestStarted()
        return try {
            StaffWorkApi.getRules().let { envelope ->
                val data = envelope.data
                // All three checks must pass: for example, success true with code "1" still yields
                // Err carrying the server's message.
                if (envelope.success && envelope.code == "0" && data != null) {
                    ApiResult.Ok(data.toExplanationContent())
                } else {
                    // The fixed text is used only when the envelope has no message; the envelope's
                    // toast is passed through unchanged.
                    ApiResult.Err(
                        envelope.message ?: "获取人才市场打工规则失败",
                        toast = envelope.toast,
                    )
                }
            }
        } catch (e: FlowInterceptException) {
            // These two catches must stay ahead of the Throwable catch, or interception and
            // coroutine cancellation would be swallowed into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting happens before the session check, so invalid-session failures are logged
            // too.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being shown as an error.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An exception thrown inside a catch block is not caught by the later Throwable
                // catch of the same try, so it reaches the caller after the finally block runs.
                throw FlowInterceptException("invalid_token")
            }
            // code is set only for four ApiException subtypes. httpStatus collapses session-type
            // failures to 401 and access-type failures to 403, and copies the real status for
            // Client and Server. For example, a Server exception with status 503 gives httpStatus
            // 503 and code null.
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
                },
            )
        } catch (t: Throwable) {
            // Any non-API failure, such as a mapping error, gets a generic message with no code or
            // httpStatus.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * previous is handed to the mapper so the new page state is built from the state already on
     * screen.
     */
    suspend fun getPage(previous: WorkTabUiState): ApiResult<WorkTabUiState> =
        mutate("获取打工信息失败", previous) { StaffWorkApi.getPage() }

    /**
     * Success here needs a reward block as well as page data, because the result combines both.
     */
    suspend fun submit(tierCode: String, previous: WorkTabUiState): ApiResult<StaffWorkSubmitResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            StaffWorkApi.submit(tierCode).let { envelope ->
                val data = envelope.data
                if (envelope.success && envelope.code == "0" && data != null) {
                    // The elvis operator with return@let makes the whole let yield Err, so a
                    // successful envelope without submitReward still fails.
                    val reward = data.submitReward
                        ?: return@let ApiResult.Err("打工奖励响应缺失，请刷新后确认")
                    // The page and the reward fields come from the same response, so they stay
                    // consistent with each other.
                    ApiResult.Ok(
                        StaffWorkSubmitResult(
                            page = data.toWorkTabUiState(previous),
                            rewardYuanbao = reward.rewardYuanbao,
                            yuanbao = reward.yuanbao,
                            quantityText = reward.quantityText,
                        ),
                    )
                } else {
                    ApiResult.Err(envelope.message ?: "提交打工申请失败", toast = envelope.toast)
                }
            }
        } catch (e: FlowInterceptException) {
            // Same ordering rule as in getRules: interception and cancellation are rethrown before
            // the generic handlers.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being shown as an error.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // This call escapes as an exception rather than a result; the finally block still
                // calls requestFinished.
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
                },
            )
        } catch (t: Throwable) {
            // This catch also covers failures thrown by toWorkTabUiState while the result is being
            // built.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Only the fallback message and the API call differ from getPage; mutate handles the envelope
     * and errors.
     */
    suspend fun broadcast(previous: WorkTabUiState): ApiResult<WorkTabUiState> =
        mutate("集市传音失败", previous) { StaffWorkApi.broadcast() }

    suspend fun executeSystemWork(taskCode: String, previous: WorkTabUiState): ApiResult<WorkTabUiState> =
        mutate("派服务员打工失败", previous) { StaffWorkApi.executeSystemWork(taskCode) }

    /**
     * The call lambda runs inside the try, so exceptions it throws get the same classification as
     * the inline methods.
     */
    private suspend fun mutate(
        fallbackMessage: String,
        previous: WorkTabUiState,
        call: suspend () -> Envelope<StaffWorkPageResponse>,
    ): ApiResult<WorkTabUiState> {
        ClientVersionRuntime.requestStarted()
        return try {
            // call is invoked exactly once per mutate; there is no retry.
            val envelope = call()
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data.toWorkTabUiState(previous))
            } else {
                // fallbackMessage lets each caller supply its own text when the server sends no
                // message.
                ApiResult.Err(envelope.message ?: fallbackMessage, toast = envelope.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being shown as an error.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An expired session leaves through this exception, so the callers of getPage,
                // broadcast and executeSystemWork never receive an Err for it.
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
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
