/*
 * Wraps FrontMenuApi calls for today's menu into ApiResult values. Three read methods map the
 * response data to UI states, and seven mutation methods go through mutationResult, which passes
 * the response data on unmapped. Each call brackets its request with
 * ClientVersionRuntime.requestStarted and requestFinished, and the second sits in finally so the
 * pair stays matched even when an exception leaves the method. An envelope counts as success only
 * when success is true, code is "0" and data is non-null; anything else becomes Err with the
 * envelope's message (or a fixed fallback) and toast.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.FrontMenuApi
import com.dorbevan.tastytown.data.network.mapper.toTodayMenuHomeState
import com.dorbevan.tastytown.data.network.mapper.toTodayMenuManagePage
import com.dorbevan.tastytown.data.network.mapper.toTodayMenuOverviewDialogState
import com.dorbevan.tastytown.data.network.model.FrontMenuMutationResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.TodayMenuHomeState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePage
import com.dorbevan.tastytown.ui.home.contract.TodayMenuOverviewDialogState

import java.util.concurrent.CancellationException

class FrontMenuRepository {
    /**
     * Loads the home state. A well-formed but unsuccessful envelope is not sent to
     * ClientDiagnostics; only thrown exceptions are reported.
     */
    suspend fun getHome(): ApiResult<TodayMenuHomeState> {
        // Called before try, so the finally block, and with it requestFinished, is entered only
        // after the start has been recorded.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FrontMenuApi.getHome()
            // All three checks must pass, so success=true with code "1" still yields Err. The null
            // check also lets envelope.data be used as non-null in the mapping call.
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                ApiResult.Ok(envelope.data.toTodayMenuHomeState())
            } else {
                // This envelope-level failure carries no code or httpStatus, unlike the
                // ApiException path below.
                ApiResult.Err(
                    message = envelope.message ?: "获取今日菜单失败",
                    toast = envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Caught first so that the broader Throwable handler further down cannot turn it into
            // an Err.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate. Without this clause, catch (t: Throwable) would convert
            // it into an ordinary Err and the cancelled coroutine would carry on.
            throw e
        } catch (e: ApiException) {
            // Reporting happens before the session check, so exceptions escalated below are still
            // logged.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid or already-notified session is escalated instead of returned as an error result
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // An exception thrown inside a catch block is not handled by the sibling catch
                // clauses, so it leaves the method. The finally block still runs.
                throw FlowInterceptException("invalid_token")
            }
            // Only these four subtypes receive a code; every other ApiException gets null.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Worked example: IpRestricted gives code "200005" and httpStatus 403. WeatherChanged
            // gets a code but falls to else here, so its httpStatus is null. Client and Server
            // take the status value carried by the exception.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // The message comes from toUiMessage, so the UI text depends on the exception type
            // rather than on the envelope.
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any other failure, such as a mapping error from toTodayMenuHomeState, ends here with
            // a generic message and no code or status.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path, including the rethrows above, so each requestStarted is
            // matched by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * restaurantLevel is not sent with the request; it only feeds the mapper that builds the
     * dialog state.
     */
    suspend fun getOverview(restaurantLevel: Int): ApiResult<TodayMenuOverviewDialogState> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FrontMenuApi.getOverview()
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                // Mapping runs inside the try, so an exception thrown by
                // toTodayMenuOverviewDialogState is reported and returned as the generic Err.
                ApiResult.Ok(envelope.data.toTodayMenuOverviewDialogState(restaurantLevel))
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "获取今日菜单总览失败",
                    toast = envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Same escalation rule as in getHome: an Unauthorized error becomes
                // FlowInterceptException only once TokenManager reports that the invalid session
                // was already notified.
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Same classification as getHome, so callers can treat errors from any method in this
            // class alike.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Filter arguments are forwarded unchanged (a null tab, query or tag list as empty), so the
     * other null filters are left to FrontMenuApi to handle.
     */
    suspend fun getManageList(
        tab: String?,
        quality: Int?,
        searchScope: String?,
        searchQuery: String?,
        featureTags: List<String>?,
        featureMatchMode: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<TodayMenuManagePage> {
        // page and pageSize are passed through without range checks; any validation of them is
        // left to the server response.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = FrontMenuApi.getManageList(
                tab = tab.orEmpty(),
                quality = quality,
                searchScope = searchScope,
                searchQuery = searchQuery.orEmpty(),
                featureTags = featureTags.orEmpty(),
                featureMatchMode = featureMatchMode,
                page = page,
                pageSize = pageSize
            )
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                // On success the data is mapped to a page model; an empty list arriving inside a
                // valid envelope still counts as Ok.
                ApiResult.Ok(envelope.data.toTodayMenuManagePage())
            } else {
                // Its fallback message differs from the other read methods, so the UI can show
                // which load failed when the envelope has no message.
                ApiResult.Err(
                    message = envelope.message ?: "获取菜单管理列表失败",
                    toast = envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Each mutation passes a lambda rather than an envelope, so the request itself runs inside
     * mutationResult's try and finally.
     */
    suspend fun listRecipe(recipeId: Long): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.listRecipe(recipeId) }

    /**
     * Both ids go to the API unchanged; whether they differ or exist is checked only by the
     * server's envelope.
     */
    suspend fun replaceRecipe(targetRecipeId: Long, replacementRecipeId: Long): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.replaceRecipe(targetRecipeId, replacementRecipeId) }

    suspend fun randomFill(): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.randomFill() }

    suspend fun unlistRecipe(recipeId: Long): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.unlistRecipe(recipeId) }

    suspend fun updateRecipeLock(recipeId: Long, locked: Boolean): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.updateRecipeLock(recipeId, locked) }

    /**
     * Applies the lock flag without a recipe id, unlike updateRecipeLock.
     */
    suspend fun batchUpdateLock(locked: Boolean): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.batchUpdateLock(locked) }

    /**
     * includeLocked is forwarded as is; which recipes are removed is decided by the API.
     */
    suspend fun batchUnlist(includeLocked: Boolean): ApiResult<FrontMenuMutationResponse> =
        mutationResult { FrontMenuApi.batchUnlist(includeLocked) }

    /**
     * Shared wrapper for every mutation. It gives them the same request bracketing and exception
     * classification as the read methods, but returns the response data without mapping.
     */
    private suspend fun mutationResult(
        request: suspend () -> Envelope<FrontMenuMutationResponse>
    ): ApiResult<FrontMenuMutationResponse> {
        ClientVersionRuntime.requestStarted()
        return try {
            // Calling request() here, inside try, is what routes its exceptions into the handlers
            // below.
            val envelope = request()
            // The negated form of the success test: any one failed condition selects Err, for
            // example code "0" with null data.
            if (!envelope.success || envelope.code != "0" || null == envelope.data) {
                ApiResult.Err(
                    message = envelope.message ?: "菜单操作失败",
                    toast = envelope.toast
                )
            } else {
                // Returned as received, with no conversion to a UI state.
                ApiResult.Ok(envelope.data)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Leaves the wrapper and therefore the calling mutation method, so callers of
                // listRecipe and the others must be prepared for this exception as well as for
                // Err.
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // The generic fallback gives no code or status, so callers cannot tell these failures
            // apart except through ClientDiagnostics.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Also runs when a mutation is cancelled, keeping requestStarted and requestFinished
            // in step.
            ClientVersionRuntime.requestFinished()
        }
    }
}
