package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.UserDonationVisibilityDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

object UserRepository {
    /** 更新「是否展示捐赠信息」；成功时 `data` 为接口返回的捐赠展示设置。 */
    suspend fun updateDonationVisibility(
        showDonationInfo: Boolean,
    ): ApiResult<UserDonationVisibilityDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.updateDonationVisibility(showDonationInfo)
            // All three must hold: success flag, code "0" and non-null data; a successful envelope
            // without data still becomes Err.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "\u6350\u8d60\u4fe1\u606f\u5c55\u793a\u8bbe\u7f6e\u5931\u8d25",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate; without this catch the Throwable branch below would
            // turn it into an error result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效（或会话失效已提示过）时交由上层流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Callers get no Err here: the exception escapes to the upper-level flow
                // interception, after the diagnostic report above.
                throw FlowInterceptException("invalid_token")
            }
            // Cases outside 0..3 leave code null; the code and httpStatus lookups are independent,
            // so either may be null on its own.
            val errorCode = when (donationErrorCodeCase(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpStatus = when (donationHttpStatusCase(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                // The cast relies on case 6 being returned only for ApiException.Client, and case
                // 7 only for ApiException.Server.
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = errorCode,
                httpStatus = httpStatus,
            )
        } catch (t: Throwable) {
            // Any other failure yields Err with a fixed message and no code, httpStatus or toast.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(
                message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
            )
        } finally {
            // Runs on every exit, including rethrown interception and cancellation, so each
            // requestStarted is matched by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 拉取小镇更新信息。 */
    suspend fun getTownUpdateInfo(): ApiResult<UserTownUpdateInfoDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.getTownUpdateInfo()
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "\u5c0f\u9547\u66f4\u65b0\u4fe1\u606f\u52a0\u8f7d\u5931\u8d25",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效（或会话失效已提示过）时交由上层流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (townUpdateErrorCodeCase(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val httpStatus = when (townUpdateHttpStatusCase(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = errorCode,
                httpStatus = httpStatus,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(
                message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
            )
        } finally {
            // Same pairing as in updateDonationVisibility.
            ClientVersionRuntime.requestFinished()
        }
    }
}
