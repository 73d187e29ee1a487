package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toFacilitySlotUi
import com.dorbevan.tastytown.data.network.mapper.toGlobalUiState
import com.dorbevan.tastytown.data.network.mapper.toRestProfileContract
import com.dorbevan.tastytown.data.network.mapper.toRestaurantCardUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

object RestaurantRepository {

    suspend fun getRestProfile(): ApiResult<RestProfileInit> {
        // Every requestStarted is paired with the requestFinished in the finally below, which runs
        // on success, on Err and on rethrow alike.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getRestProfile()
                val data = env.data
                // Ok needs all three: the success flag, code "0" and a non-null payload. Anything
                // else becomes an Err carrying the server's message and toast.
                if (env.success && env.code == "0" && data != null) {
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok(
                        RestProfileInit(
                            homeLayout = HomeLayout.fromApi(data.homeLayout),
                            globalUi = toGlobalUiState(data.global, data.specialty),
                            restProfile = toRestProfileContract(data.restProfile),
                            facilities = data.facilities.map(::toFacilitySlotUi),
                            pendingUnityCount = data.dailyActivity.totalPoints,
                        )
                    )
                } else {
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = env.message ?: "获取餐厅初始化信息失败", toastMessage = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // A plain Unauthorized is escalated only once the invalid session has already been
                // notified. Before that it comes back as an Err with status 401.
                if (
                    e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(
                    message = e.toUiMessage(),
                    // Both lookups give the index of the exception's type case.
                    businessCode = when (errorKindForCode(e, 0)) {
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatusCode = when (errorKindForStatus(e, 0)) {
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        // These casts hold only while case 6 means Client and case 7 means Server.
                        // If the lookup's ordering changes, this throws from inside the catch.
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Any other failure gets a fixed message, with no business or HTTP code.
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Follows the same result and exception rules as getRestProfile, using its own lookup helpers.
     */
    suspend fun getRestaurantCard(): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getRestaurantCard()
                val data = env.data
                if (env.success && env.code == "0" && data != null) {
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok(
                        RestaurantCardPageData(
                            globalUi = toGlobalUiState(data.global, data.specialty),
                            card = toRestaurantCardUi(data.card),
                        )
                    )
                } else {
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = env.message ?: "获取我的名片失败", toastMessage = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                if (
                    e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(
                    message = e.toUiMessage(),
                    // Both lookups give the index of the exception's type case.
                    businessCode = when (errorKindForCardCode(e, 0)) {
                        0 -> "200007"
                        1 -> "200005"
                        2 -> "200006"
                        3 -> "200004"
                        else -> null
                    },
                    httpStatusCode = when (errorKindForCardStatus(e, 0)) {
                        0, 1, 2, 3 -> 401
                        4, 5 -> 403
                        6 -> (e as ApiException.Client).status.value
                        7 -> (e as ApiException.Server).status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
