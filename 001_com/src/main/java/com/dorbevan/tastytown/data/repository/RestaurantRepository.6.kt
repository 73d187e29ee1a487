package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toFacilitySlotUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Each call brackets the request with ClientVersionRuntime start/finish and turns failures into
 * ApiResult.Err, except session loss and cancellation, which are rethrown.
 */
class RestaurantRepository {

    // ── 设施卸下 ──────────────────────────────────────────────────────────────

    suspend fun unloadFacility(facilityId: Long): ApiResult<FacilityUnloadResult> {
        // Paired with requestFinished in finally, so the count is closed on every path, including
        // rethrows.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.unloadFacility(facilityId)
            // A response counts as success only if success is true, code is "0" and data is
            // non-null; anything else becomes Err carrying the server code and toast.
            if (!env.success || env.code != "0" || env.data == null) {
                ApiResult.Err(
                    env.message ?: "设施卸下失败",
                    apiToast = env.toast,
                    apiCode = env.code,
                )
            } else {
                // data was checked for null above.
                val data = env.data!!
                ApiResult.Ok(
                    FacilityUnloadResult(
                        message = data.message,
                        facilities = data.facilities.map { it.toFacilitySlotUi() },
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown so the invalid-session flow reaches the caller instead of being swallowed
            // by the Throwable catch below.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate; catching it here would turn a cancelled call
            // into an Err.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or a plain 401 after the invalid session was already flagged, ends
            // the flow rather than returning an error.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Login failures get both an apiCode and 401; Client and Server carry their own HTTP
            // status; other types leave both null.
            ApiResult.Err(
                message = e.toUiMessage(),
                apiCode = when (e) {
                    is ApiException.LoginInvalidParam -> "200004"
                    is ApiException.LoginAccountLocked -> "200005"
                    is ApiException.LoginReactivateRequired -> "200006"
                    is ApiException.LoginDeviceLimit -> "200007"
                    else -> null
                },
                httpStatusCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.LoginInvalidParam,
                    is ApiException.LoginAccountLocked,
                    is ApiException.LoginDeviceLimit,
                    is ApiException.LoginReactivateRequired -> 401

                    is ApiException.ForbiddenAccountDisabled,
                    is ApiException.ForbiddenUserPausedRestaurant -> 403

                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // Non-API failures get only a generic message, with no apiCode or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // ── 设施丢弃 ──────────────────────────────────────────────────────────────

    suspend fun discardFacility(facilityId: Long): ApiResult<FacilityDiscardResult> {
        // Same bracketing and error mapping as unloadFacility.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.discardFacility(facilityId)
            if (!env.success || env.code != "0" || env.data == null) {
                ApiResult.Err(
                    env.message ?: "设施丢弃失败",
                    apiToast = env.toast,
                    apiCode = env.code,
                )
            } else {
                val data = env.data!!
                ApiResult.Ok(
                    FacilityDiscardResult(
                        message = data.message,
                        facilities = data.facilities.map { it.toFacilitySlotUi() },
                    )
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
            ApiResult.Err(
                message = e.toUiMessage(),
                apiCode = when (e) {
                    is ApiException.LoginInvalidParam -> "200004"
                    is ApiException.LoginAccountLocked -> "200005"
                    is ApiException.LoginReactivateRequired -> "200006"
                    is ApiException.LoginDeviceLimit -> "200007"
                    else -> null
                },
                httpStatusCode = when (e) {
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.Unauthorized,
                    is ApiException.LoginInvalidParam,
                    is ApiException.LoginAccountLocked,
                    is ApiException.LoginDeviceLimit,
                    is ApiException.LoginReactivateRequired -> 401

                    is ApiException.ForbiddenAccountDisabled,
                    is ApiException.ForbiddenUserPausedRestaurant -> 403

                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
