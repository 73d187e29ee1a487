/*
 * Turns each Temple endpoint call on TempleApi into an ApiResult for the UI layer. Every call is
 * bracketed by ClientVersionRuntime.requestStarted and a requestFinished in a finally block. A
 * response counts as success only when success is true, code is "0" and data is non-null; the data
 * is then mapped with toUiState, toUi or assetOperation, and otherwise the envelope message (or a
 * per-call fallback) and toast become an Err. ApiException values are reported to
 * ClientDiagnostics and mapped to an Err with a UI message, optional string code and optional HTTP
 * status, except invalid-session cases, which become FlowInterceptException. Some methods spell
 * this path out inline; others use the class's three-argument safeApiResult or the file-level
 * one-lambda safeApiResult.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResultResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyRequest
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.TempleDecomposeRequest
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeRequest
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResponse
import com.dorbevan.tastytown.data.network.model.TempleTreasureChestOpenRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeResultUi
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcDetail
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenResult
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState
import com.dorbevan.tastytown.ui.temple.state.TempleTreasureUiState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import java.util.concurrent.CancellationException

/**
 * Holds no fields, so each call depends only on TempleApi, TokenManager and the shared
 * ClientVersionRuntime counters; every public method follows the same start, call, map, finish
 * sequence.
 */
class TempleRepository {
    // Loaders for the upper and middle Temple pages. Each request is bracketed by
    // ClientVersionRuntime.requestStarted()/requestFinished(); API errors are reported and mapped
    // to ApiResult.Err, while an invalid session is escalated as a FlowInterceptException.
    suspend fun getUpperPage(): ApiResult<TempleUpperUiState> {
        // Called before the outer try, so the requestFinished in the finally below pairs with it
        // once, whether the inner block returns, rethrows an interception or is cancelled.
        ClientVersionRuntime.requestStarted()
        try {
            // The inner try is used as an expression, so whichever branch or catch produces the
            // ApiResult becomes the return value, and the outer finally still runs after it.
            return try {
                val env = TempleApi.getUpperPage()
                // All three checks must hold; for example success true with code "1" falls to Err,
                // and code "0" with null data also falls to Err rather than crashing on the
                // mapping.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    // Only message and toast are set here; a failed envelope carries no code or
                    // httpStatus, unlike the exception path below.
                    ApiResult.Err(message = env.message ?: "获取灶王神殿上层信息失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting happens before the invalid-session check, so intercepted failures are
                // reported too.
                ClientDiagnostics.report("safeApiResult", e)
                // A plain Unauthorized is intercepted only after TokenManager says the invalid
                // session was already notified; before that it falls through and becomes an Err
                // with httpStatus 401 and no code.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Example: SessionReplaced gives "200006" and IpRestricted gives "200005";
                // Forbidden, Client and Server give null here and are told apart only by
                // httpStatus.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Example: a Client exception whose status value is 404 yields httpStatus 404,
                // while AccountUnavailable yields 401 together with code "200007".
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // The message comes from toUiMessage on the exception, not from the envelope,
                // because no envelope was received on this path.
                ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Any other failure, including one thrown by toUiState while mapping the data, is
                // reported and becomes an Err with a fixed generic message and no code, status or
                // toast.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same path as getUpperPage, only with the middle-page endpoint and its own fallback message.
     */
    suspend fun getMiddlePage(): ApiResult<TempleMiddleUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getMiddlePage()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(message = env.message ?: "获取灶王神殿中层信息失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Rethrown first for the same reason as in getUpperPage: the Throwable catch below
                // would otherwise absorb it.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before deciding whether to intercept, matching the other loaders.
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
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Built from the two mappings above; a WeatherChanged exception gets code "200004"
                // and whatever status the second mapping selects for its type.
                ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Catch-all for non-ApiException failures, with the generic message and no code or
                // status.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit, including the rethrows above, keeping the started and finished
            // counts in step.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the temple lower-level page and maps failures to an [ApiResult.Err].
     */
    suspend fun getLowerPage(): ApiResult<TempleLowerUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getLowerPage()
                if (env.success && env.code == "0" && env.data != null) {
                    // The mapping runs inside the try, so an exception from toUiState is caught by
                    // the Throwable branch and reported.
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    // Passes the envelope's toast through so the caller can show the
                    // server-supplied toast alongside the fallback-backed message.
                    ApiResult.Err(
                        message = env.message ?: "获取灶王神殿下层信息失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // reported invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Same code and status mapping as the upper and middle loaders, written inline as
                // named arguments.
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
                // Generic Err without code or status when the failure is not an ApiException.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the elder hall page and maps failures to an [ApiResult.Err].
     */
    suspend fun getElderHallPage(): ApiResult<ElderHallUiState> {
        // Elder hall loader; the sequence is identical to getLowerPage apart from the endpoint and
        // fallback message.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getElderHallPage()
                if (env.success && env.code == "0" && env.data != null) {
                    // Only reached when the envelope passes all three success checks.
                    ApiResult.Ok(env.data.toUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "获取长老大厅信息失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // reported invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Code and status mapping identical to getLowerPage.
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
            }
        } finally {
            // Finishes the tracked request on every path out of the inner try.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * A single-lambda call does not fit the class member's three parameters, so this resolves to
     * the file-level safeApiResult, which tracks the request and handles exceptions while the
     * block builds the ApiResult itself.
     */
    suspend fun getLowerTowerNpcDetail(towerNpcCode: String): ApiResult<TempleLowerTowerNpcDetail> {
        return safeApiResult {
            // towerNpcCode is passed to the API unchanged; no blank or format check is applied
            // here.
            val env = TempleApi.getLowerTowerNpcDetail(towerNpcCode)
            // Success needs success true, code "0" and non-null data, as in the other methods;
            // otherwise the message is passed positionally with the envelope toast.
            if (env.success && env.code == "0" && env.data != null) ApiResult.Ok(env.data.toUi())
            else ApiResult.Err(env.message ?: "获取厨塔NPC详情失败", toast = env.toast)
        }
    }

    suspend fun getTreasurePage(): ApiResult<TempleTreasureUiState> {
        return safeApiResult {
            // The block's return value is the ApiResult; only thrown exceptions are handled by the
            // wrapper.
            val env = TempleApi.getTreasurePage()
            if (env.success && env.code == "0" && env.data != null) ApiResult.Ok(env.data.toUiState())
            else ApiResult.Err(env.message ?: "获取灶王宝藏信息失败", toast = env.toast)
        }
    }

    /**
     * Wraps chestCode in TempleTreasureChestOpenRequest and, on success, returns an
     * AssetOperationResult rather than the mapped value alone.
     */
    suspend fun openTreasureChest(chestCode: String): ApiResult<AssetOperationResult<TempleTreasureOpenResult>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request object is built inside the try, so a failure while building it is
                // reported and mapped like a call failure.
                val env = TempleApi.openTreasureChest(TempleTreasureChestOpenRequest(chestCode))
                if (env.success && env.code == "0" && env.data != null) {
                    // assetOperation combines the mapped open result with the assets list from the
                    // same response data, so both come from one envelope.
                    ApiResult.Ok(assetOperation(env.data.toUi(), env.data.assets))
                } else {
                    // The fallback message is used only when the envelope message is null.
                    ApiResult.Err(
                        env.message ?: "\u5f00\u542f\u7076\u738b\u5b9d\u85cf\u5b9d\u7bb1\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // invalid_token 交给上层流程处理
                if (e is ApiException.UnauthorizedInvalidToken) {
                    // Split into two checks here, with the same effect as the combined condition
                    // in the other methods: either case throws the same interception.
                    throw FlowInterceptException("invalid_token")
                }
                // 会话已判失效后，晚到的 401 同样拦截，不抬进 UI
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                    throw FlowInterceptException("invalid_token")
                }
                // Computed after both interception checks, so intercepted cases never build a UI
                // message.
                val message = e.toUiMessage()
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Same status mapping as elsewhere; for example Forbidden yields 403 with a null
                // code.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Generic Err for failures that are not ApiException.
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the worship dialog state; the error handling matches openTreasureChest, including the
     * two separate interception checks.
     */
    suspend fun getWorship(): ApiResult<TempleWorshipDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getWorship()
                if (env.success && env.code == "0" && env.data != null) {
                    // The mapped dialog state is returned only when all three success checks pass.
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(
                        env.message ?: "\u83b7\u53d6\u7948\u798f\u4fe1\u606f\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // invalid_token 交给上层流程处理
                if (e is ApiException.UnauthorizedInvalidToken) {
                    throw FlowInterceptException("invalid_token")
                }
                // 会话已判失效后，晚到的 401 同样拦截，不抬进 UI
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                    throw FlowInterceptException("invalid_token")
                }
                // Message taken from the exception because no envelope exists on this path.
                val message = e.toUiMessage()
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
                ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Closes the request started at the top of the method on every exit.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Performs the worship action; its success result is the same TempleWorshipDialogState type
     * that getWorship returns.
     */
    suspend fun worship(): ApiResult<TempleWorshipDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.worship()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUi())
                } else {
                    // On a failed envelope the fallback applies only when the server message is
                    // null; the toast is passed through.
                    ApiResult.Err(env.message ?: "祈福失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already reported to the user, aborts the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Example: an AccountUnavailable exception gives code "200007" here and 401 below.
                val errorCode = when (e) {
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
                // Message from toUiMessage, with the code and status computed above.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs after the inner try returns or throws, so the request counter always closes.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the compose dialog state with the same inline pattern as worship.
     */
    suspend fun getCompose(): ApiResult<FurnaceComposeDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getCompose()
                if (env.success && env.code == "0" && env.data != null) {
                    // Mapping runs inside the try, so a mapping exception is reported and turned
                    // into the generic Err.
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(env.message ?: "获取合成弹窗信息失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already reported to the user, aborts the flow.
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
                // Same Err shape as the other inline methods.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Pairs with the requestStarted at the top of getCompose.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Expression body using the file-level one-lambda safeApiResult; the success check is written
     * in the block.
     */
    suspend fun getDecompose(): ApiResult<TempleDecomposeDialogState> = safeApiResult {
        val env = TempleApi.getDecompose()
        if (env.success && env.code == "0" && env.data != null) {
            ApiResult.Ok(env.data.toUi())
        } else ApiResult.Err(env.message ?: "获取分解弹窗信息失败", toast = env.toast)
    }

    /**
     * All three arguments are nullable and passed unchanged into TempleDecomposeRequest; this code
     * does not check that any of them is set.
     */
    suspend fun decompose(
        materialType: String?,
        foodCode: String?,
        userGoodsId: Long?,
    ): ApiResult<TempleDecomposeResultUi> = safeApiResult {
        // Built and sent inside the wrapper, so any exception here gets the shared reporting and
        // mapping.
        val env = TempleApi.decompose(TempleDecomposeRequest(materialType, foodCode, userGoodsId))
        if (env.success && env.code == "0" && env.data != null) {
            // The decompose result is mapped only after all three success checks pass.
            ApiResult.Ok(env.data.toUi())
        } else ApiResult.Err(env.message ?: "灶王神灶分解失败", toast = env.toast)
    }

    // Runs an API call as a tracked request, mapping the envelope and any failure to an ApiResult.
    private suspend inline fun <T, R> safeApiResult(
        defaultMessage: String,
        crossinline transform: (T) -> R,
        crossinline block: suspend () -> Envelope<T?>,
    ): ApiResult<R> {
        // Called before the try; the finally at the end of the same try pairs the requestFinished
        // with it.
        ClientVersionRuntime.requestStarted()
        return try {
            // block is a crossinline suspend lambda that returns the raw Envelope; this helper
            // applies the success check that the file-level helper leaves to its callers.
            val resp = block()
            // Example: success true, code "0" and null data still produces an Err with
            // defaultMessage unless the envelope message is set.
            if (resp.success && resp.code == "0" && resp.data != null) {
                // transform runs inside the try, so an exception while mapping is caught by the
                // Throwable branch and reported.
                ApiResult.Ok(transform(resp.data))
            } else {
                // defaultMessage is used only when the envelope message is null; the toast always
                // comes from the envelope.
                ApiResult.Err(
                    message = resp.message ?: defaultMessage,
                    toast = resp.toast,
                )
            }
        } catch (e: FlowInterceptException) {
            // Kept ahead of the broad catches so interceptions propagate to the caller unchanged.
            throw e
        } catch (e: CancellationException) {
            // Lets coroutine cancellation propagate instead of becoming an Err.
            throw e
        } catch (e: ApiException) {
            // Reported before the interception checks, as in the other methods.
            ClientDiagnostics.report("safeApiResult", e)
            // Either this check or the next one throws the same interception; an Unauthorized
            // response before the session was marked notified instead becomes an Err with status
            // 401.
            if (e is ApiException.UnauthorizedInvalidToken) {
                throw FlowInterceptException("invalid_token")
            }
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // The code mapping is listed in a different order here but gives the same pairs as the
            // other methods.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.WeatherChanged -> "200004"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.AccountUnavailable -> "200007"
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
        } catch (e: Throwable) {
            // Catches everything else, including failures inside transform, and returns the
            // generic message with no code, status or toast.
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including the rethrows above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Three arguments match the class member safeApiResult; the explicitly typed transform fixes T
     * as TempleFurnaceComposeResultResponse and R as FurnaceComposeResultUi.
     */
    suspend fun compose(foodCodes: List<String>): ApiResult<FurnaceComposeResultUi> =
        safeApiResult(
            "灶王神灶合成失败",
            { response: TempleFurnaceComposeResultResponse -> response.toUi() },
        ) { TempleApi.compose(TempleFurnaceComposeRequest(foodCodes)) }

    /**
     * Uses the member helper, with its own default message and the identify response mapped
     * through toUi.
     */
    suspend fun getRecipeIdentify(): ApiResult<RecipeIdentifyUi> =
        safeApiResult(
            "获取鉴定信息失败",
            { response: TempleRecipeIdentifyResponse -> response.toUi() },
        ) { TempleApi.getRecipeIdentify() }

    /**
     * Sends methodCode and quantity unchanged; quantity is not range-checked here, and on success
     * the mapped result is paired with the response assets through assetOperation.
     */
    suspend fun identifyRecipe(methodCode: String, quantity: Int): ApiResult<AssetOperationResult<RecipeIdentifyResultUi>> =
        safeApiResult(
            "食谱鉴定失败",
            { response: TempleRecipeIdentifyResultResponse -> assetOperation(response.toUi(), response.assets) },
        ) { TempleApi.identifyRecipe(TempleRecipeIdentifyRequest(methodCode, quantity)) }
}

// Runs a request between requestStarted/requestFinished and turns failures into ApiResult.Err;
// invalid sessions and cancellation are rethrown instead.
private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
    // Not a suspend function, but it is inline and its block is not crossinline, so suspend calls
    // in the block run inside the calling suspend method.
    ClientVersionRuntime.requestStarted()
    return try {
        // The block returns its own ApiResult, so envelope failures it builds pass straight
        // through and only thrown exceptions are mapped below.
        block()
    } catch (e: FlowInterceptException) {
        // Ordered before the broad catches so interceptions thrown inside the block reach the
        // caller.
        throw e
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine is not turned into an Err.
        throw e
    } catch (e: ApiException) {
        ClientDiagnostics.report("safeApiResult", e)
        // Same rule as the class methods: an invalid token always intercepts, and a plain
        // Unauthorized intercepts only once the invalid session was already notified.
        if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
            throw FlowInterceptException("invalid_token")
        }
        // Computed only for exceptions that were not intercepted.
        val msg = e.toUiMessage()

        // Example: a SessionReplaced exception gives "200006" here and 401 below; Server gives
        // null here and its own status value below.
        val errCode = when (e) {
            is ApiException.AccountUnavailable -> "200007"
            is ApiException.SessionReplaced -> "200006"
            is ApiException.IpRestricted -> "200005"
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
        // The Err built here has no toast because no envelope was received.
        ApiResult.Err(msg, code = errCode, httpStatus = httpStatus)
    } catch (t: Throwable) {
        ClientDiagnostics.report("safeApiResult", t)
        // Generic Err for any non-ApiException failure thrown inside the block.
        ApiResult.Err("服务器开小差了，请稍后再试")
    } finally {
        // Balances the requestStarted at the top for every path, including the rethrows.
        ClientVersionRuntime.requestFinished()
    }
}
