/*
 * Wraps the account-cancellation API calls and turns each reply into an ApiResult for callers.
 * Each public method passes a suspend block returning an Envelope to request, when a payload is
 * expected, or to command, when only success matters. Both helpers bracket the call with
 * ClientVersionRuntime start and finish marks, map a good envelope to Ok and anything else to Err,
 * and rethrow invalid-token and cancellation exceptions instead of wrapping them. Preview, apply
 * and status also check the payload inside the block, so a failed check surfaces as an Err like
 * any other thrown error.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.AccountCancellationApi
import com.dorbevan.tastytown.data.network.mapper.requireValidExplanation
import com.dorbevan.tastytown.data.network.model.AccountCancellationPreviewDto
import com.dorbevan.tastytown.data.network.model.CancellationPrepareDto
import com.dorbevan.tastytown.data.network.model.CancellationResultDto
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

class AccountCancellationRepository {

    suspend fun preview(): ApiResult<AccountCancellationPreviewDto> = request {
        AccountCancellationApi.preview().also { envelope ->
            envelope.data?.apply {
                // A failed require throws IllegalArgumentException, which reaches the Throwable
                // branch of request. For example, userType 3 yields Err with the generic fallback
                // message, not the server's message.
                require(userType in 1..2 && yuanbao >= 0 && level > 0)
                requireValidExplanation()
            }
        }
    }

    /**
     * Goes through command, so success is judged on the success flag and code alone, with no
     * payload needed.
     */
    suspend fun sendCode(): ApiResult<Unit> = command {
        AccountCancellationApi.sendCode()
    }

    suspend fun apply(code: String): ApiResult<CancellationSessionDto> = request {
        // The explanation check runs only when data is present.
        AccountCancellationApi.apply(code).also { envelope ->
            envelope.data?.requireValidExplanation()
        }
    }

    suspend fun prepareGuest(): ApiResult<CancellationPrepareDto> = request {
        AccountCancellationApi.prepareGuest()
    }

    suspend fun confirmGuest(
        token: String,
        confirmation: String,
    ): ApiResult<CancellationResultDto> = request {
        AccountCancellationApi.confirmGuest(token, confirmation)
    }

    suspend fun status(token: String): ApiResult<CancellationSessionDto> = request {
        // Same check as apply, run only when data is present.
        AccountCancellationApi.status(token).also { envelope ->
            envelope.data?.requireValidExplanation()
        }
    }

    suspend fun cancel(token: String): ApiResult<CancellationResultDto> = request {
        AccountCancellationApi.cancel(token)
    }

    suspend fun logout(token: String): ApiResult<Unit> = command {
        AccountCancellationApi.logout(token)
    }

    /**
     * Shared by every payload-returning method. The catch order matters: the two rethrow branches
     * come before ApiException and Throwable, which would otherwise swallow them.
     */
    private suspend fun <T> request(
        block: suspend () -> Envelope<T>,
    ): ApiResult<T> {
        // Paired with requestFinished in the finally block, so every started mark is closed even
        // when the block throws or the coroutine is cancelled.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = block()
            val data = envelope.data
            // All three conditions must hold. For example, success true with code "0" but null
            // data still gives Err, with code "0" and the envelope's message or the fallback.
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "操作失败，请稍后重试",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        } catch (throwable: FlowInterceptException) {
            // Passed up unchanged so the invalid-token flow handles it, not the caller's Err path.
            throw throwable
        } catch (throwable: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than being reported as a failed
            // request.
            throw throwable
        } catch (throwable: ApiException) {
            ClientDiagnostics.report("safeApiResult", throwable)
            // UnauthorizedInvalidToken always escalates. A plain Unauthorized escalates only once
            // TokenManager reports the invalid session as already notified; otherwise it becomes
            // an Err with status 401.
            if (
                throwable is ApiException.UnauthorizedInvalidToken ||
                (throwable is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // For example, IpRestricted gives code "200005" and httpStatus 403. Client and Server
            // carry their own status value, and unlisted subtypes get null for both.
            ApiResult.Err(
                message = throwable.toUiMessage(),
                code = when (throwable) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (throwable) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.SessionReplaced,
                    is ApiException.AccountUnavailable -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> throwable.status.value
                    is ApiException.Server -> throwable.status.value
                    else -> null
                },
            )
        } catch (throwable: Throwable) {
            // Catches everything else, including the payload checks' IllegalArgumentException, and
            // reports it under the same diagnostics tag.
            ClientDiagnostics.report("safeApiResult", throwable)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Duplicates request's error handling, so any change to the exception mapping has to be made
     * in both helpers.
     */
    private suspend fun command(
        block: suspend () -> Envelope<Unit>,
    ): ApiResult<Unit> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = block()
            // No data check here, since a Unit payload carries nothing to validate.
            if (envelope.success && envelope.code == "0") {
                ApiResult.Ok(Unit)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "操作失败，请稍后重试",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        } catch (throwable: FlowInterceptException) {
            throw throwable
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (throwable: ApiException) {
            ClientDiagnostics.report("safeApiResult", throwable)
            if (
                throwable is ApiException.UnauthorizedInvalidToken ||
                (throwable is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = throwable.toUiMessage(),
                code = when (throwable) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (throwable) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.SessionReplaced,
                    is ApiException.AccountUnavailable -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> throwable.status.value
                    is ApiException.Server -> throwable.status.value
                    else -> null
                },
            )
        } catch (throwable: Throwable) {
            ClientDiagnostics.report("safeApiResult", throwable)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
