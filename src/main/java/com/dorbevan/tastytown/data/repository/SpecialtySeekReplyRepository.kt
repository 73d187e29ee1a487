/*
 * Wraps three calls to SpecialtySeekReplyApi (a summary fetch, a paged list fetch and a mark-read
 * update) so each returns an ApiResult instead of throwing for ordinary failures. Every method
 * runs the same sequence. It tells ClientVersionRuntime a request has started, calls the API, and
 * accepts the envelope only when it is marked successful with code "0" and carries data; otherwise
 * it builds an Err from the envelope's message and toast. A thrown ApiException is reported to
 * ClientDiagnostics and turned into an Err with a code and HTTP status chosen per subtype, while
 * cancellation and flow interceptions propagate. The finally block pairs each requestStarted with
 * a requestFinished on every exit path.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtySeekReplyApi
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRepliesReadResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekReplySummaryResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyGroupUi
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyTeacherUi
import java.util.concurrent.CancellationException

/**
 * Has no fields, so any state touched by these calls lives in ClientVersionRuntime, TokenManager
 * and the API object.
 */
class SpecialtySeekReplyRepository {
    suspend fun summary(): ApiResult<SpecialtySeekReplySummaryResponse> {
        // Called before the try so that the finally below runs requestFinished once for this
        // start, whether the call returns, fails or is cancelled.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = SpecialtySeekReplyApi.summary()
            val data = envelope.data
            // All three conditions are required. An envelope with success true and code "0" but
            // null data still becomes an Err, using the server message or the fixed fallback text
            // when message is null.
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "求学回应加载失败",
                    toast = envelope.toast,
                )
            }
        } catch (error: FlowInterceptException) {
            // These two rethrow clauses sit ahead of the ApiException and Throwable handlers, so
            // an interception or a cancellation is never logged or converted into an Err. On the
            // JVM, coroutine cancellation uses this java.util.concurrent type.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            // Reported before the token check, so an invalid-token failure is still logged even
            // though it then leaves the method as an exception.
            ClientDiagnostics.report("safeApiResult", error)
            // An invalid session aborts the flow instead of yielding an error result
            if (error is ApiException.UnauthorizedInvalidToken ||
                (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Thrown from inside a catch clause, so the Throwable handler below does not catch
                // it. It reaches the caller after finally has called requestFinished.
                throw FlowInterceptException("invalid_token")
            }
            // Code and httpStatus are chosen independently. WeatherChanged gets a code but a null
            // status, and Forbidden gets 403 with a null code. A Server exception carrying 503
            // yields httpStatus 503 and code null. A plain Unauthorized without the
            // invalid-session flag lands here with status 401 and no code.
            ApiResult.Err(
                message = error.toUiMessage(),
                code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (error) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> error.status.value
                    is ApiException.Server -> error.status.value
                    else -> null
                },
            )
        } catch (throwable: Throwable) {
            // Any other failure is logged and reduced to a generic message with neither code nor
            // status.
            ClientDiagnostics.report("safeApiResult", throwable)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs after every branch, including the rethrows, keeping the started and finished
            // counts in step.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches one page of replies for the given beforeId and reshapes the network model into UI
     * types. Its envelope check and error handling repeat summary's step for step.
     */
    suspend fun list(beforeId: Long): ApiResult<SpecialtySeekReplyPage> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = SpecialtySeekReplyApi.list(beforeId)
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // Each field is copied one to one, keeping group and teacher order, and an empty
                // groups or teachers list maps to an empty list. nextBeforeId and hasMore are
                // passed through unchanged for the caller's paging.
                ApiResult.Ok(
                    SpecialtySeekReplyPage(
                        summary = data.summary,
                        groups = data.groups.map { group ->
                            SpecialtySeekReplyGroupUi(
                                recipeCode = group.recipeCode,
                                dishName = group.dishName,
                                level = group.level,
                                teachers = group.teachers.map { teacher ->
                                    SpecialtySeekReplyTeacherUi(
                                        replyId = teacher.replyId,
                                        courseId = teacher.courseId,
                                        teacherRestId = teacher.teacherRestId,
                                        teacherName = teacher.teacherName,
                                        avatarUrl = teacher.avatarUrl,
                                        avatarFrameUrl = teacher.avatarFrameUrl,
                                        content = teacher.content,
                                        seatText = teacher.seatText,
                                        endAtMillis = teacher.endAtMillis,
                                        statusText = teacher.statusText,
                                        canVisit = teacher.canVisit,
                                        read = teacher.read,
                                        unread = teacher.unread,
                                    )
                                },
                                content = group.content,
                            )
                        },
                        nextBeforeId = data.nextBeforeId,
                        hasMore = data.hasMore,
                    )
                )
            } else {
                // As in summary, missing data or a code other than "0" makes this an Err even when
                // success is true.
                ApiResult.Err(
                    message = envelope.message ?: "求学回应加载失败",
                    toast = envelope.toast,
                )
            }
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            ClientDiagnostics.report("safeApiResult", error)
            // An invalid session aborts the flow instead of yielding an error result
            if (error is ApiException.UnauthorizedInvalidToken ||
                (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Escapes the Throwable handler below, so list callers see the interception rather
                // than an Err.
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = error.toUiMessage(),
                code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (error) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> error.status.value
                    is ApiException.Server -> error.status.value
                    else -> null
                },
            )
        } catch (throwable: Throwable) {
            // Reached for failures outside the ApiException hierarchy, including any raised while
            // mapping groups and teachers above.
            ClientDiagnostics.report("safeApiResult", throwable)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted above on every path out of list.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Sends all the given reply ids in a single call. The list is forwarded as is, so duplicates
     * or an empty list are left to the server. Its fallback message differs from the one used by
     * the two loading methods.
     */
    suspend fun markRead(replyIds: List<Long>): ApiResult<SpecialtySeekRepliesReadResponse> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = SpecialtySeekReplyApi.markRead(replyIds)
            val data = envelope.data
            // The response data is returned unchanged; no local read flags are updated here.
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "已读更新失败",
                    toast = envelope.toast,
                )
            }
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            ClientDiagnostics.report("safeApiResult", error)
            // An invalid session aborts the flow instead of yielding an error result
            if (error is ApiException.UnauthorizedInvalidToken ||
                (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Like the other two methods, an invalid session surfaces as an exception here,
                // not as a failed ApiResult.
                throw FlowInterceptException("invalid_token")
            }
            // Uses the same code and status table as summary and list, so a change to one mapping
            // must be repeated in all three methods.
            ApiResult.Err(
                message = error.toUiMessage(),
                code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (error) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> error.status.value
                    is ApiException.Server -> error.status.value
                    else -> null
                },
            )
        } catch (throwable: Throwable) {
            ClientDiagnostics.report("safeApiResult", throwable)
            // Unrecognised failures of the read update get the same generic message as failed
            // loads.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted above on every path out of markRead.
            ClientVersionRuntime.requestFinished()
        }
    }

}
