/*
 * Wraps the user endpoints of UserApi in suspend calls that each return an ApiResult: Ok with the
 * envelope data when success is true, code is "0" and, for most calls, data is non-null, otherwise
 * Err with the server message or a fixed fallback text. Every public call brackets its work with
 * ClientVersionRuntime.requestStarted and requestFinished, the second in a finally block so it
 * runs on every exit. Exceptions are sorted in a fixed order. FlowInterceptException and coroutine
 * cancellation are rethrown. ApiException is reported to ClientDiagnostics, then either becomes a
 * FlowInterceptException for a lost session or an Err with a mapped code and HTTP status. Any
 * other Throwable becomes an Err with a generic message. Some methods go through the private
 * safeApiResult helpers or send, others spell the same steps out inline, and bindEmail and
 * confirmGuestBindEmail also work with TokenManager.
 */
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
import com.dorbevan.tastytown.data.network.model.UserAppearanceChangeOptionsDto
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserBlacklistRemoveDto
import com.dorbevan.tastytown.data.network.model.UserChangeAppearanceDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameOptionsDto
import com.dorbevan.tastytown.data.network.model.UserDonationVisibilityDto
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackPageDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackSeenProgress
import com.dorbevan.tastytown.data.network.model.UserFeedbackSummaryDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateReadDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

/**
 * Has no fields, so calls need no set-up and can come in any order. Each method only reads or
 * changes what its calls into UserApi, TokenManager, ClientVersionRuntime, ClientDiagnostics and
 * AppDI touch.
 */
class UserRepository {
    /**
     * 用户仓储：封装用户相关网络请求 + ApiResult 转换 + toUiMessage
     */
    suspend fun updateHomeLayout(layout: HomeLayout): ApiResult<HomeLayout> =
        safeApiResult {
            // Only layout.code goes over the wire. On success the returned HomeLayout is rebuilt
            // from the reply's homeLayout field, not taken from the argument.
            val envelope = UserApi.updateHomeLayout(layout.code)
            val data = envelope.data
            // All three tests must pass. For example, success true with code "0" but null data
            // still gives Err with the server message or the fallback text.
            if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(HomeLayout.fromApi(data.homeLayout))
            } else {
                // Unlike most methods here, this Err carries envelope.code, so a caller can branch
                // on the server's code and not only on the text.
                ApiResult.Err(
                    message = envelope.message ?: "首页布局保存失败",
                    toast = envelope.toast,
                    code = envelope.code,
                )
            }
        }

    /**
     * Runs through safeSettingsApiResult, whose steps and exception mapping match safeApiResult
     * step for step.
     */
    suspend fun getUserSettings(): ApiResult<UserSettingsDto> =
        safeSettingsApiResult {
            val envelope = UserApi.getSettings()
            val data = envelope.data
            if (envelope.success && envelope.code == "0" && data != null) {
                // The parse result is not kept. If fromApi throws, the exception takes the same
                // catch path as a network failure, so a layout value it cannot read turns the
                // whole settings load into Err.
                HomeLayout.fromApi(data.homeLayout)
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "获取用户信息失败",
                    toast = envelope.toast,
                )
            }
        }

    /**
     * Being inline, the block is pasted into the calling suspend function, which is why it may
     * call suspending UserApi methods although its type is not suspend. requestStarted runs before
     * the try, so if it throws, requestFinished is not called.
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting comes before the session check, so every ApiException is reported,
            // including those that are then turned into a FlowInterceptException.
            ClientDiagnostics.report("safeApiResult", e)
            // An exception thrown inside a catch clause is not caught by the sibling Throwable
            // clause below. It leaves the function, and the finally block still runs first.
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            // A plain Unauthorized becomes an intercept only after TokenManager reports that the
            // invalid session was already notified. Before that it comes back as Err with
            // httpStatus 401 and code null.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // Worked cases: AccountUnavailable gives code "200007" and httpStatus 401, and
            // IpRestricted gives "200005" and 403. Forbidden gives code null and 403.
            // WeatherChanged gives "200004" but httpStatus null, because it matches no branch of
            // the second when. Client and Server take the number from their own status.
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
                },
            )
        } catch (t: Throwable) {
            // Any failure that is not an ApiException, such as a parse error thrown from the
            // block, ends here with a fixed message and no code or HTTP status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Pairs with the requestStarted call above. It runs after Ok, after Err and after a
            // rethrow alike.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Has the same steps and mapping as the block form of safeApiResult, and even reports under
     * the tag "safeApiResult". Diagnostics therefore cannot tell the two apart; only
     * getUserSettings uses this one.
     */
    private inline fun <T> safeSettingsApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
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
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 更新「是否展示捐赠信息」；成功时 `data` 为接口返回的捐赠展示设置。 */
    suspend fun updateDonationVisibility(
        showDonationInfo: Boolean,
    ): ApiResult<UserDonationVisibilityDto> {
        // Does the same work as safeApiResult written out in place, with an early return in each
        // branch. The finally below still runs after every return or throw.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.updateDonationVisibility(showDonationInfo)
            // Reading env.data twice relies on it being a stable property for the smart cast to
            // non-null in Ok.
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
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效（或会话失效已提示过）时交由上层流程拦截
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Both session cases are merged into one test here. The result matches the two
                // separate checks in safeApiResult.
                throw FlowInterceptException("invalid_token")
            }
            // Uses the same subclass-to-code table as safeApiResult. Any subclass not listed,
            // including Forbidden, Client and Server, gives null.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // An Unauthorized only reaches this point when the session was not yet marked as
            // notified, so it maps to 401.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = errorCode,
                httpStatus = httpStatus,
            )
        } catch (t: Throwable) {
            // The fallback text is written as escape sequences, but it follows the same path as
            // the generic message in the helpers: no code and no HTTP status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(
                message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
            )
        } finally {
            // Runs after both return statements and after any rethrown exception, keeping
            // requestStarted and requestFinished paired.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 拉取小镇更新信息。 */
    suspend fun getTownUpdateInfo(): ApiResult<UserTownUpdateInfoDto> {
        // Fetches without arguments and uses the same Ok/Err rule and exception mapping as
        // updateDonationVisibility.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.getTownUpdateInfo()
            return if (env.success && env.code == "0" && env.data != null) {
                // The server's data is passed through unchanged. This layer does no reading of its
                // fields.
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
                // Thrown from inside the ApiException catch, so it propagates to the caller after
                // the finally block, not into the Throwable catch.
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
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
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
            // Pairs with the requestStarted at the top of this method.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Goes through the block form of safeApiResult, so the request bracketing and exception
     * mapping come from that helper.
     */
    suspend fun markLatestTownUpdateAsRead(): ApiResult<UserTownUpdateReadDto> =
        safeApiResult {
            val env = UserApi.markLatestTownUpdateAsRead()
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "小镇更新已读状态同步失败",
                    toast = env.toast,
                )
            }
        }

    /**
     * page and pageSize are handed to UserApi as given. There is no range check here, so a zero or
     * negative value reaches the server and its reply decides the result.
     */
    suspend fun getBlacklist(
        page: Int,
        pageSize: Int,
    ): ApiResult<UserBlacklistPageDto> =
        safeApiResult {
            // Named arguments keep the two Int parameters from being swapped by mistake.
            val env = UserApi.getBlacklist(page = page, pageSize = pageSize)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "黑名单加载失败",
                    toast = env.toast,
                )
            }
        }

    /** 用户模块数据仓库：负责黑名单与反馈相关 API 的数据获取。 */
    suspend fun removeBlacklist(blockedUserId: Long): ApiResult<UserBlacklistRemoveDto> {
        // The outer try exists only for the finally. The inner try-catch is an expression whose
        // value is returned, so each catch yields the ApiResult directly.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // blockedUserId goes to the server unchecked. An unknown id comes back as whatever
                // envelope the server sends, usually Err with its message.
                val env = UserApi.removeBlacklist(blockedUserId)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    // The message is passed by position as the first argument of Err, matching the
                    // named message used elsewhere.
                    ApiResult.Err(env.message ?: "解除拉黑失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效，或会话失效已提示过的未授权错误，交由流程拦截处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Uses the same mapping table as safeApiResult. For example, SessionReplaced gives
                // code "200006" and httpStatus 401.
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs whether the inner expression produced Ok or Err, or an exception escaped.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Has the same nested-try shape as removeBlacklist. The paging arguments are passed by
     * position in the order page, pageSize.
     */
    suspend fun getFeedback(page: Int, pageSize: Int): ApiResult<UserFeedbackPageDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // Positional order matters here, since both parameters are Int and a swap would
                // not fail to compile.
                val env = UserApi.getFeedback(page, pageSize)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "反馈记录加载失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // 令牌失效，或会话失效已提示过的未授权错误，交由流程拦截处理
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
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
                    }
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Suspend calls that fetch user feedback data and turn the result or any failure into an ApiResult.
    suspend fun getFeedbackSummary(): ApiResult<UserFeedbackSummaryDto> {
        // The reply's data is first copied to a local val, so the non-null check and the Ok
        // argument refer to the same value.
        ClientVersionRuntime.requestStarted()
        try {
            val envelope = UserApi.getFeedbackSummary()
            val data = envelope.data
            return if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "反馈进展加载失败",
                    toast = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already reported, interrupts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Because of the early throw, the UnauthorizedInvalidToken branch in the status
                // mapping below is reached only through other helpers' shared shape, not from
                // here.
                throw FlowInterceptException("invalid_token")
            }
            // The user-facing text comes from the exception's own toUiMessage, not from any server
            // envelope, since no envelope was read.
            val message = e.toUiMessage()
            val subCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpCode = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                message = message,
                code = subCode,
                httpStatus = httpCode,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Pairs with requestStarted, even when the FlowInterceptException above is thrown.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Sends the whole list as given and expects the summary back, the same type getFeedbackSummary
     * returns. An empty list is not filtered here and still makes the request.
     */
    suspend fun readFeedbackProgress(items: List<UserFeedbackSeenProgress>): ApiResult<UserFeedbackSummaryDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val envelope = UserApi.readFeedbackProgress(items)
            val data = envelope.data
            // A reply with success true but null data is treated as a failure, even for this
            // write.
            return if (envelope.success && envelope.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = envelope.message ?: "反馈进展已读同步失败",
                    toast = envelope.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already reported, interrupts the flow.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Uses the same code table as the other methods. For example, IpRestricted gives
            // "200005" here and 403 in the status mapping below.
            val subCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpCode = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                message = message,
                code = subCode,
                httpStatus = httpCode,
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Pairs with the requestStarted at the top, on every exit.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Passing defaultMessage selects the envelope-taking overload of safeApiResult. That overload
     * does the success test itself, so this call only names the request.
     */
    suspend fun submitFeedback(content: String): ApiResult<UserFeedbackItemDto> {
        return safeApiResult(defaultMessage = "反馈提交失败") {
            UserApi.submitFeedback(content)
        }
    }

    /**
     * Uses the envelope overload, so its Err for a failed reply has message and toast but no code.
     */
    suspend fun getUsernameChangeOptions(): ApiResult<UserChangeUsernameOptionsDto> {
        return safeApiResult(defaultMessage = "获取用户名修改规则失败") {
            UserApi.getUsernameChangeOptions()
        }
    }

    // Runs an API call and maps its envelope or failure to an ApiResult; invalid sessions are rethrown as flow intercepts.
    private suspend inline fun <T> safeApiResult(
        defaultMessage: String,
        block: suspend () -> Envelope<T>
    ): ApiResult<T> {
        // Starts the request count before the try. If the block later throws, the finally below
        // still ends it.
        ClientVersionRuntime.requestStarted()
        return try {
            // block is a suspend lambda, but being inlined it runs in the caller's coroutine, so
            // cancellation inside it reaches the CancellationException catch.
            val resp = block()
            val data = resp.data
            // Copying data to a local val lets the null check smart-cast it, which a generic
            // property might not allow directly.
            if (resp.success && resp.code == "0" && data != null) {
                ApiResult.Ok(data)
            } else {
                ApiResult.Err(
                    message = resp.message ?: defaultMessage,
                    toast = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // The when is used as an expression. The throwing branch has type Nothing, so the
            // other branch alone supplies the ApiResult.
            when {
                e is ApiException.UnauthorizedInvalidToken ||
                    (
                        e is ApiException.Unauthorized &&
                            TokenManager.isInvalidSessionNotified()
                        ) -> {
                    throw FlowInterceptException("invalid_token")
                }

                else -> ApiResult.Err(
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
            }
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Has no code or HTTP status, so callers can tell this generic failure apart from a
            // mapped ApiException.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * The argument named newTownName is sent as the new username through UserApi.changeUsername,
     * unchanged.
     */
    suspend fun changeUsername(newTownName: String): ApiResult<UserChangeUsernameDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.changeUsername(newTownName)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    // Unlike updateHomeLayout, this Err does not carry env.code, so only the
                    // message and toast reach the caller.
                    ApiResult.Err(message = env.message ?: "用户名修改失败", toast = env.toast)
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
                // toUiMessage is computed before the code and status, but it does not depend on
                // them.
                val message = e.toUiMessage()
                // Server error code and HTTP status by kind of failure
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                val status = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // For example, a Server exception with status 503 gives the mapped message, code
                // null and httpStatus 503.
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same nested-try shape as changeUsername, with no arguments and its own fallback text.
     */
    suspend fun getTownIdChangeOptions(): ApiResult<UserChangeTownIdOptionsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.getTownIdChangeOptions()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(message = env.message ?: "获取小镇 ID 修改规则失败", toast = env.toast)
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
                    // Leaves through the finally block to the caller. The Throwable catch does not
                    // see it.
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Server error code and HTTP status by kind of failure
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                val status = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Suspending user calls that change a town ID and load appearance options,
    // mapping their API failures to result values.
    suspend fun changeTownId(newTownId: String): ApiResult<UserChangeTownIdDto> {
        // newTownId is sent as given. Any checks on format or length happen on the server, and
        // failures come back as Err.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.changeTownId(newTownId)
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "小镇 ID 修改失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session interrupts the flow instead of yielding an error result
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // WeatherChanged is the one mapped subclass with a code but a null httpStatus, since
            // it matches no branch of the status when.
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the options through the inline form of the same steps as safeApiResult, with its own
     * fallback text.
     */
    suspend fun getAppearanceChangeOptions(): ApiResult<UserAppearanceChangeOptionsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.getAppearanceChangeOptions()
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取形象列表失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session interrupts the flow instead of yielding an error result
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Pairs with requestStarted at the top, on every exit.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * The lambda of the block form of safeApiResult is the whole body, so the result is that
     * helper's Ok or Err.
     */
    suspend fun changeAppearance(
        avatarAppearanceId: Long,
        avatarFrameAppearanceId: Long,
    ): ApiResult<UserChangeAppearanceDto> = safeApiResult {
        // Both ids are sent together in one call. There is no local check that either id appears
        // in the options list.
        val envelope = UserApi.changeAppearance(avatarAppearanceId, avatarFrameAppearanceId)
        if (envelope.success && envelope.code == "0" && envelope.data != null) {
            ApiResult.Ok(envelope.data)
        } else {
            ApiResult.Err(
                message = envelope.message ?: "更换形象失败",
                toast = envelope.toast,
            )
        }
    }

    /**
     * Takes no address, so which email receives the code is decided by the server.
     */
    suspend fun sendEmailVerificationCode(): ApiResult<UserEmailVerificationCodeDto> = safeApiResult {
        val envelope = UserApi.sendEmailVerificationCode()
        if (envelope.success && envelope.code == "0" && envelope.data != null) {
            ApiResult.Ok(envelope.data)
        } else {
            ApiResult.Err(
                message = envelope.message ?: "验证码发送失败",
                toast = envelope.toast,
            )
        }
    }

    /**
     * Makes two bracketed requests in order: a token refresh, then the bind. The bind is never
     * sent if the refresh gives Err, and any exception the refresh rethrows propagates before the
     * bind starts.
     */
    suspend fun bindEmail(
        bindTicket: String,
        email: String,
        code: String?,
    ): ApiResult<Unit> = when (val refresh = ensureFreshAccessToken("bindEmail")) {
        is ApiResult.Err -> ApiResult.Err(
            message = refresh.message,
            toast = refresh.toast,
            code = refresh.code,
            httpStatus = refresh.httpStatus,
        )

        is ApiResult.Ok -> send("bindEmail") {
            // The nullable code is passed to UserApi as is. How a null code is handled is up to
            // that call.
            UserApi.bindEmail(bindTicket, email, code)
        }
    }

    /**
     * Refreshes the access token with the stored refresh token; no new token gives Err. The
     * operation names the call that needs the fresh session, for the diagnostics report.
     */
    private suspend fun ensureFreshAccessToken(operation: String): ApiResult<Unit> = safeApiResult {
        // A non-null return counts as success; the returned value itself is not used. An exception
        // from the refresh goes through safeApiResult, so an invalid-token failure there is
        // rethrown as a FlowInterceptException.
        if (TokenManager.refreshUsingToken() != null) {
            ApiResult.Ok(Unit)
        } else {
            // The report carries the caller's operation name, such as "bindEmail", while the
            // exception catches in safeApiResult always use the tag "safeApiResult".
            ClientDiagnostics.report(operation, IllegalStateException("access token refresh failed"))
            // This Err has neither code nor HTTP status, so bindEmail forwards nulls for both.
            ApiResult.Err("登录状态已失效，请重新登录")
        }
    }

    /** Sends a call with no reply data: Ok on success with code "0", else the server's message. */
    private suspend inline fun send(operation: String, call: () -> Envelope<Unit>): ApiResult<Unit> = safeApiResult {
        // call is inlined into the safeApiResult block, so a suspending UserApi call inside it is
        // allowed, and its exceptions get the usual mapping.
        val env = call()
        // Data is not checked, because the envelope type carries Unit; success true and code "0"
        // are enough.
        if (env.success && env.code == "0") {
            ApiResult.Ok(Unit)
        } else {
            // The server code is kept in the Err, as in updateHomeLayout, so a caller can react to
            // a specific rejection.
            ApiResult.Err(env.message ?: "操作失败，请稍后重试", toast = env.toast, code = env.code)
        }
    }

    /**
     * On success returns the refreshed settings from the reply, so a caller can replace its copy
     * without a separate getUserSettings call.
     */
    suspend fun verifyEmail(code: String): ApiResult<UserSettingsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The code is sent exactly as typed. Trimming or format checks, if any, happen
                // before this call or on the server.
                val env = UserApi.verifyEmail(code)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "验证码错误或已失效", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported under the shared tag, so diagnostics group this with every other call
                // in the file.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized error after the session was already
                // reported as invalid, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Uses the same mapping table as the other methods. For example,
                // AccountUnavailable gives code "200007" and httpStatus 401.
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
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Pairs with the requestStarted at the top, whatever path is taken.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow as verifyEmail, with its own fallback text.
     */
    suspend fun sendChangeEmailCode(newEmail: String): ApiResult<UserEmailVerificationCodeDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // newEmail is passed unchecked. The Ok value is the same verification-code type
                // sendEmailVerificationCode returns.
                val env = UserApi.sendChangeEmailCode(newEmail)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "验证码发送失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting happens before the session test, so an intercepted failure is still
                // recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized error after the session was already
                // reported as invalid, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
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
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Needs both the new address and the code from sendChangeEmailCode. On success it returns
     * refreshed settings, as verifyEmail does.
     */
    suspend fun confirmChangeEmail(newEmail: String, code: String): ApiResult<UserSettingsDto> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.confirmChangeEmail(newEmail, code)
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data)
                } else {
                    ApiResult.Err(env.message ?: "\u90ae\u7bb1\u66f4\u6362\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed on to the flow instead of being shown as an error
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
                val status = when (e) {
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
                // The message comes from the exception. The code and status come from the two
                // tables above.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Both passwords are passed straight to UserApi. Success depends only on success and code, so
     * an empty reply body still gives Ok(Unit).
     */
    suspend fun resetPassword(oldPassword: String, newPassword: String): ApiResult<Unit> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = UserApi.resetPassword(oldPassword, newPassword)
                // No data check here, matching send, because the result carries Unit.
                if (env.success && env.code == "0") {
                    ApiResult.Ok(Unit)
                } else {
                    ApiResult.Err(env.message ?: "\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed on to the flow instead of being shown as an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Uses the same code table as the other methods. Any subclass not listed,
                // including Unauthorized, gives null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                val status = when (e) {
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
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Pairs with the requestStarted at the top, on every exit.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 发送游客绑定邮箱验证码。
     */
    suspend fun sendGuestBindEmailCode(email: String): ApiResult<UserEmailVerificationCodeDto> {
        // Uses the same inline shape as getFeedbackSummary. The email goes to the server as given.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.sendGuestBindEmailCode(email)
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data)
            } else {
                ApiResult.Err(
                    env.message ?: "验证码发送失败",
                    toast = env.toast,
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
                // Leaves through the finally block without producing any ApiResult.
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // For example, SessionReplaced gives "200006" here and 401 in the status mapping
            // below.
            val envelopeCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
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
            return ApiResult.Err(message, code = envelopeCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 游客提交「邮箱 + 验证码 + 密码」完成绑定并换登记后令牌集合。
     */
    suspend fun confirmGuestBindEmail(email: String, code: String, password: String): ApiResult<Tokens> {
        // Unlike the other methods, success here changes session state before returning.
        ClientVersionRuntime.requestStarted()
        try {
            val env = UserApi.confirmGuestBindEmail(email, code, password)
            return if (env.success && env.code == "0" && env.data != null) {
                // The reply is turned into Tokens first, so the same object is stored and
                // returned.
                val tokens = env.data.toTokens()
                // onLogin runs before the HTTP client is reset. If anything after it throws, the
                // catch blocks below turn the failure into Err or rethrow it, even though the
                // tokens were already handed to TokenManager.
                TokenManager.onLogin(tokens)
                // Called only after the new tokens are stored, and before Ok is returned to the
                // caller.
                AppDI.resetHttpClientForNewSession()
                ApiResult.Ok(tokens)
            } else {
                ApiResult.Err(
                    env.message ?: "绑定失败",
                    toast = env.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // This path is taken only when no tokens were stored, unless the exception came from
            // onLogin or the client reset above.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or a rejected session already reported, ends the flow instead of yielding an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val envelopeCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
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
            return ApiResult.Err(message, code = envelopeCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Pairs with the requestStarted at the top, including after the token hand-off on
            // success.
            ClientVersionRuntime.requestFinished()
        }
    }
}

