package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.mapper.toTokens
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class UserRepository {

    /**
     * 发送游客绑定邮箱验证码。
     */
    suspend fun sendGuestBindEmailCode(email: String): ApiResult<UserEmailVerificationCodeDto> {
        // Paired with requestFinished in the finally block, so every exit runs both, including
        // rethrown exceptions and early returns.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.sendGuestBindEmailCode(email)
            // Ok needs all three: success, code "0" and non-null data. A successful envelope with
            // null data still becomes Err, using the fallback message if none is given.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    env.message ?: "验证码发送失败",
                    code = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // These two rethrows must stay ahead of the ApiException and Throwable catches;
            // otherwise cancellation and flow interception would be turned into an error result.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or a rejected session already reported, ends the flow instead of yielding an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // The specific Unauthorized cases come before plain Unauthorized because a when takes
            // the first matching branch. Any other exception has no envelope code.
            val envelopeCode = when (e) {
                is ApiException.UnauthorizedKickedOut -> "200007"
                is ApiException.UnauthorizedExpiredToken -> "200005"
                is ApiException.UnauthorizedInvalidToken -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            // The Client and Server cases carry their own status. Exceptions not listed here
            // report no HTTP status (null).
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedExpiredToken,
                is ApiException.UnauthorizedKickedOut -> 401
                is ApiException.Forbidden,
                is ApiException.ForbiddenAccountDisabled -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(message, envelopeCode = envelopeCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Failures that are not ApiException get only a generic message, with no code and no
            // status.
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 游客提交「邮箱 + 验证码 + 密码」完成绑定并换登记后令牌集合。
     */
    suspend fun confirmGuestBindEmail(email: String, code: String, password: String): ApiResult<Tokens> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.confirmGuestBindEmail(email, code, password)
            return if (env.success && env.code == "0" && env.data != null) {
                val tokens = env.data.toTokens()
                // Tokens are stored before the HTTP client is reset, and Ok is returned only after
                // both steps are done.
                TokenManager.onLogin(tokens)
                AppDI.resetHttpClientForNewSession()
                ApiResult.Ok(tokens)
            } else {
                ApiResult.Err(
                    env.message ?: "绑定失败",
                    code = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or a rejected session already reported, ends the flow instead of yielding an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Same mapping as in sendGuestBindEmailCode; keep the two in step.
            val envelopeCode = when (e) {
                is ApiException.UnauthorizedKickedOut -> "200007"
                is ApiException.UnauthorizedExpiredToken -> "200005"
                is ApiException.UnauthorizedInvalidToken -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedExpiredToken,
                is ApiException.UnauthorizedKickedOut -> 401
                is ApiException.Forbidden,
                is ApiException.ForbiddenAccountDisabled -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(message, envelopeCode = envelopeCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
