/*
 * Wraps each bar mini-game request from BarApi in one error-handling shape and turns the response
 * envelope into an ApiResult of UI-ready state. Every method calls
 * ClientVersionRuntime.requestStarted before the network call and requestFinished in a finally
 * block, so the two calls stay paired whether the method returns Ok, returns Err or rethrows. An
 * envelope counts as a success only when success is true, code is "0" and data is present;
 * anything else becomes Err with the server message or a per-call fallback text. An ApiException
 * is reported, then either escalated as FlowInterceptException or folded into an Err that carries
 * a string code and a numeric status. Any other Throwable becomes a generic Err, and the cup-guess
 * and darts calls share two private helpers that take the request as a suspend lambda.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.BarApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.BarDartsPageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessRuleSectionUi
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessRulesUi
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.bar.state.BarDartsRuleSectionUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsRulesUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState
import com.dorbevan.tastytown.ui.bar.state.BarRpsChoiceUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsPlayUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState
import com.dorbevan.tastytown.ui.bar.state.BarUiState
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi
import java.util.concurrent.CancellationException

/**
 * Holds no state of its own; each method depends only on its arguments and on the
 * ClientVersionRuntime, ClientDiagnostics, TokenManager and BarApi objects it calls.
 */
class BarRepository {
    /**
     * Loads the bar landing page and maps it with toUiState, passing no previous state, unlike the
     * Rps, cup-guess and darts loaders.
     */
    suspend fun getPage(): ApiResult<BarUiState> {
        // Called outside the try and paired with requestFinished in the finally block, which runs
        // on every exit path, including the two rethrows and the escalation thrown from the
        // ApiException catch.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getPage()
            // Copied to a local so that the null check below lets data be used as non-null in the
            // mapping call.
            val data = env.data
            // All three checks must pass. For example, success true with code "0" but data null
            // still gives Err, and so does code "0" with success false.
            if (!env.success || env.code != "0" || data == null) {
                // Only toast is forwarded. The envelope code is dropped here, whereas playRps, the
                // cup-guess and darts helpers and their coupon dialogs keep it.
                ApiResult.Err(env.message ?: "获取酒吧信息失败", toast = env.toast)
            } else {
                ApiResult.Ok(data.toUiState())
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Every ApiException is reported under the same tag before its outcome is decided,
            // including the ones escalated just below.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Thrown from inside a catch block, so the sibling catches below do not see it.
                // The finally block still runs requestFinished before the exception leaves the
                // method.
                throw FlowInterceptException("invalid_token")
            }
            // The message comes from toUiMessage. The second and third positional arguments are
            // null, the fourth is a string code and the fifth is a numeric status, and both of
            // these depend only on the exception subtype.
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            // Any failure that is not an ApiException lands here and gets the fixed generic text
            // with no code or status, including an exception thrown while mapping data inside the
            // try.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs after the result is built or the exception is chosen, so each requestStarted
            // above is matched by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the Rps page and passes previous into toUiState, so the mapped state is built with the
     * state the caller already holds.
     */
    suspend fun getRpsPage(previous: BarRpsUiState): ApiResult<BarRpsUiState> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getRpsPage()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // Falls back to this call's own fixed text only when env.message is null; an empty
                // server message is passed through as it is.
                ApiResult.Err(env.message ?: "获取猜拳信息失败", toast = env.toast)
            } else {
                // previous is used only on success. Err holds none of it, so on failure the caller
                // is left with whatever state it already had.
                ApiResult.Ok(data.toUiState(previous))
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Code mapping, for example: IpRestricted gives "200005" with status 403,
            // SessionReplaced gives "200006" with 401, and WeatherChanged gives "200004" but falls
            // to the else branch for status, which yields null.
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Kept in finally rather than after the try, so that an early return of Err or a
            // rethrow cannot skip it.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Sends only playerChoice to the server. choices is never sent and is handed to toUi only when
     * the play result is built.
     */
    suspend fun playRps(
        playerChoice: String,
        choices: List<BarRpsChoiceUi>,
    ): ApiResult<AssetOperationResult<BarRpsPlayUi>> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.playRps(playerChoice)
            val data = env.data
            // Unlike the page loaders, this Err keeps env.code, so a caller can branch on the
            // server's failure code as well as show the message or toast.
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(
                    env.message ?: "猜拳失败",
                    code = env.code,
                    toast = env.toast,
                )
            } else {
                // assetOperation builds the AssetOperationResult from the mapped play result and
                // the data.assets field of the same response.
                ApiResult.Ok(assetOperation(data.toUi(choices), data.assets))
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reported here even when the branch below rethrows, so an escalated session failure
            // still leaves a diagnostics record.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Status mapping, for example: an Unauthorized that is not escalated gives 401,
            // Forbidden gives 403, Client and Server copy the value of their own status, and any
            // other subtype gives null.
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // This generic Err has no code or toast, so a caller that branches on code sees none
            // for these failures.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches the Rps coupon dialog and maps it with toUi. Its Err omits env.code, while the
     * cup-guess and darts dialog calls keep it.
     */
    suspend fun getRpsMysteryCouponDialog(): ApiResult<MysteryCouponDialogUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getRpsMysteryCouponDialog()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // Shares its fallback text with the other two coupon dialog calls, so all three
                // show the same message when the server gives none.
                ApiResult.Err(env.message ?: "获取神秘礼券弹窗失败", toast = env.toast)
            } else {
                ApiResult.Ok(data.toUi())
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The code and status mapping that follows is repeated verbatim in ten try blocks in
            // this class, so it stays consistent only if every copy is edited together.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Delegates to cupGuessResult, which adds the runtime pairing and the error handling around
     * BarApi.getCupGuessPage and maps the response against previous.
     */
    suspend fun getCupGuessPage(previous: BarCupGuessUiState): ApiResult<BarCupGuessUiState> = cupGuessResult(
        previous = previous,
        fallbackMessage = "获取猜酒杯信息失败",
    ) {
        BarApi.getCupGuessPage()
    }

    /**
     * Builds BarCupGuessRulesUi inline instead of through a mapper, copying the title and each
     * section's title and items in server order. An empty sections list gives rules with no
     * sections.
     */
    suspend fun getCupGuessRules(): ApiResult<BarCupGuessRulesUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getCupGuessRules()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // This Err carries toast but not env.code, as the other inline page and rules
                // loaders do.
                ApiResult.Err(env.message ?: "获取猜酒杯玩法说明失败", toast = env.toast)
            } else {
                // Mapping runs inside the try, so an exception thrown while the sections are built
                // becomes the generic Err instead of escaping.
                ApiResult.Ok(
                    BarCupGuessRulesUi(
                        data.title,
                        data.sections.map { section -> BarCupGuessRuleSectionUi(section.title, section.items) },
                    ),
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Same wrapper as the page load. It differs only in the request it runs and in the fallback
     * text used when the envelope has no message.
     */
    suspend fun startCupGuess(previous: BarCupGuessUiState): ApiResult<BarCupGuessUiState> = cupGuessResult(
        previous = previous,
        fallbackMessage = "开始猜酒杯失败",
    ) {
        BarApi.startCupGuess()
    }

    /**
     * previous goes to cupGuessResult for mapping the response; failures use this call's own
     * fallback text and keep the server code.
     */
    suspend fun pickCupGuess(
        previous: BarCupGuessUiState,
        gameNo: String,
        roundNo: Int,
        selectedCupNo: Int,
    ): ApiResult<BarCupGuessUiState> = cupGuessResult(
        previous = previous,
        fallbackMessage = "选择酒杯失败",
    ) {
        pickCupGuess(gameNo, roundNo, selectedCupNo)
    }

    /**
     * Runs through cupGuessResult like the other cup-guess steps, with its own fallback text for a
     * failed envelope that has no message.
     */
    suspend fun continueCupGuess(
        previous: BarCupGuessUiState,
        gameNo: String,
        passedRoundNo: Int,
    ): ApiResult<BarCupGuessUiState> = cupGuessResult(
        previous = previous,
        fallbackMessage = "进入下一轮失败",
    ) {
        continueCupGuess(gameNo, passedRoundNo)
    }

    /**
     * Also routed through cupGuessResult, so a claim failure carries the server code and toast
     * like the other cup-guess steps.
     */
    suspend fun claimCupGuess(
        previous: BarCupGuessUiState,
        gameNo: String,
    ): ApiResult<BarCupGuessUiState> = cupGuessResult(
        previous = previous,
        fallbackMessage = "领取奖励失败",
    ) {
        claimCupGuess(gameNo)
    }

    /**
     * Same flow as the Rps coupon dialog, but this Err also keeps env.code.
     */
    suspend fun getCupGuessMysteryCouponDialog(): ApiResult<MysteryCouponDialogUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getCupGuessMysteryCouponDialog()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(
                    env.message ?: "获取神秘礼券弹窗失败",
                    code = env.code,
                    toast = env.toast,
                )
            } else {
                ApiResult.Ok(data.toUi())
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Escalation replaces the Err entirely, so the caller gets no ApiResult at all for
                // an invalid token and must rely on the flow interceptor.
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Passes null for animationRoundNo, so the mapper gets no round number, unlike throwDart,
     * which forwards its roundNo.
     */
    internal suspend fun getDartsPage(previous: BarDartsUiState): ApiResult<BarDartsData> = dartsResult(
        previous = previous,
        animationRoundNo = null,
        fallbackMessage = "获取飞镖游戏信息失败",
    ) {
        BarApi.getDartsPage()
    }

    /**
     * Builds BarDartsRulesUi inline from the title and each section's title and items, in the same
     * way as the cup-guess rules.
     */
    suspend fun getDartsRules(): ApiResult<BarDartsRulesUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getDartsRules()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // Uses the darts rules fallback text only when the server sends no message. No
                // code is kept on this Err.
                ApiResult.Err(env.message ?: "获取飞镖玩法说明失败", toast = env.toast)
            } else {
                ApiResult.Ok(
                    BarDartsRulesUi(
                        data.title,
                        data.sections.map { section -> BarDartsRuleSectionUi(section.title, section.items) },
                    ),
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Forwards roundNo as animationRoundNo to dartsResult, while previous is used for mapping.
     * Failures keep the server code through the helper.
     */
    internal suspend fun throwDart(
        previous: BarDartsUiState,
        roundNo: Int,
        playerAimArea: String,
    ): ApiResult<BarDartsData> = dartsResult(
        previous = previous,
        animationRoundNo = roundNo,
        fallbackMessage = "投掷飞镖失败",
    ) {
        throwDart(roundNo, previous, playerAimArea)
    }

    /**
     * Third coupon dialog loader, identical to the cup-guess one apart from the BarApi call. Its
     * Err keeps env.code.
     */
    suspend fun getDartsMysteryCouponDialog(): ApiResult<MysteryCouponDialogUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = BarApi.getDartsMysteryCouponDialog()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(
                    env.message ?: "获取神秘礼券弹窗失败",
                    code = env.code,
                    toast = env.toast,
                )
            } else {
                // Maps with the same toUi used by the other dialog calls, so all three produce the
                // same MysteryCouponDialogUi shape.
                ApiResult.Ok(data.toUi())
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Shared body for the cup-guess page, start, pick, continue and claim calls. request is
     * invoked inside the try, so anything it throws goes through the same catches as the inline
     * methods.
     */
    private suspend fun cupGuessResult(
        previous: BarCupGuessUiState,
        fallbackMessage: String,
        request: suspend () -> Envelope<BarCupGuessPageResponse>,
    ): ApiResult<BarCupGuessUiState> {
        ClientVersionRuntime.requestStarted()
        return try {
            // request runs only after requestStarted, and any throw from it still reaches the
            // finally block.
            val env = request()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // A failed envelope with a null message becomes Err with fallbackMessage, and the
                // envelope code and toast are kept alongside it.
                ApiResult.Err(
                    env.message ?: fallbackMessage,
                    code = env.code,
                    toast = env.toast,
                )
            } else {
                // The mapper receives previous only after all three success checks pass, so a
                // partial or failed response never reaches toUiState.
                ApiResult.Ok(data.toUiState(previous))
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Same reporting tag as the inline methods, so helper-routed failures are
            // indistinguishable from the others in diagnostics.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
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

    /**
     * Shared body for getDartsPage and throwDart. It returns BarDartsData, which bundles the
     * mapped page with an asset snapshot from the same response.
     */
    private suspend fun dartsResult(
        previous: BarDartsUiState,
        animationRoundNo: Int?,
        fallbackMessage: String,
        request: suspend () -> Envelope<BarDartsPageResponse>,
    ): ApiResult<BarDartsData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = request()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // As in cupGuessResult, the envelope code and toast are kept, and fallbackMessage
                // is used only when message is null.
                ApiResult.Err(
                    env.message ?: fallbackMessage,
                    code = env.code,
                    toast = env.toast,
                )
            } else {
                // When the response has no assets, a default-constructed GlobalAssetSnapshot is
                // used in place of null, so every Ok result here carries a snapshot.
                ApiResult.Ok(
                    BarDartsData(
                        page = data.toUiState(previous, animationRoundNo),
                        assets = data.assets?.toContract() ?: GlobalAssetSnapshot(),
                    ),
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reported before the invalid-token check, in the same order as every other catch in
            // this class.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid tokens, and unauthorized errors once the invalid session was notified, go to the flow interceptor.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                e.toUiMessage(),
                null,
                null,
                when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            // Any other failure, such as an exception from toUiState or toContract, ends here with
            // the generic text.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Matches the requestStarted at the top of this helper. Callers must not add their own
            // pair, or each request would be counted twice.
            ClientVersionRuntime.requestFinished()
        }
    }
}
