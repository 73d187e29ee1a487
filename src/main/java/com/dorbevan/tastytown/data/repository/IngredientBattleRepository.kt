/*
 * Wraps each ingredient-battle endpoint of IngredientBattleApi in one repository call that returns
 * an ApiResult instead of throwing. Each call brackets its request with
 * ClientVersionRuntime.requestStarted and requestFinished. It treats the reply envelope as good
 * only when success is true, code is "0" and data is present, and then maps the data to UI models
 * with the imported mapper functions. Otherwise it returns an Err carrying the envelope message
 * (or a fixed fallback) and its toast. Thrown ApiExceptions are reported to ClientDiagnostics and
 * mapped to an Err with a UI message, backend code and HTTP status, except invalid-session cases,
 * which are rethrown as FlowInterceptException; cancellation is always rethrown. Some methods
 * inline this handling, while others share it through safeApiResult or safeIngredientApi; the
 * repository itself holds no fields.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toBattleTreasureUi
import com.dorbevan.tastytown.data.network.mapper.toBattleWishUi
import com.dorbevan.tastytown.data.network.mapper.toHistoryDetailUi
import com.dorbevan.tastytown.data.network.mapper.toHistoryUi
import com.dorbevan.tastytown.data.network.mapper.toIngredientBattleLastResultState
import com.dorbevan.tastytown.data.network.mapper.toIngredientBattleSlotUiList
import com.dorbevan.tastytown.data.network.mapper.toLastResultTabUiState
import com.dorbevan.tastytown.data.network.mapper.toPkDetailUi
import com.dorbevan.tastytown.data.network.mapper.toRankingUi
import com.dorbevan.tastytown.data.network.mapper.toSignupTabUiState
import com.dorbevan.tastytown.data.network.model.FoodBattleActionResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleBrickBackRequest
import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodActionRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleRandomFormationRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleRulesResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupSlotRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleTreasureOptionsResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BrickBackTargetUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryEntryUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkBriefUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import java.util.concurrent.CancellationException

/**
 * Holds no fields of its own, so every call's outcome depends only on its arguments, the API reply
 * and the shared ClientVersionRuntime and TokenManager objects it touches.
 */
class IngredientBattleRepository {
    /**
     * Fetches the rules text and copies it into an ExplanationContent: the title as is, and each
     * response section turned into an ExplanationSection with the same title and items. It uses
     * the two-level try: the inner try yields the ApiResult, and the outer try/finally closes the
     * runtime bracket on every path, including rethrows.
     */
    suspend fun rules(): ApiResult<ExplanationContent> {
        // Called before the outer try, so requestFinished below runs only once this has returned;
        // each successful start is paired with exactly one finish.
        ClientVersionRuntime.requestStarted()
        try {
            // The inner try is an expression: the Ok or Err built in its body or in a catch branch
            // becomes the returned value, while the finally still runs afterwards.
            return try {
                val env: Envelope<FoodBattleRulesResponse> = IngredientBattleApi.rules()
                // All three checks must pass for Ok; for example success true with code "1", or
                // code "0" with null data, both fall into the Err branch below. The null check is
                // also what lets the branch read env.data's fields.
                if (env.success && env.code == "0" && env.data != null) {
                    val content = ExplanationContent(
                        env.data.title,
                        env.data.sections.map { ExplanationSection(it.title, it.items) },
                    )
                    ApiResult.Ok(content)
                } else {
                    // The envelope's own message is preferred; the fixed fallback text is used
                    // only when message is null, and the toast is passed through unchanged.
                    ApiResult.Err(
                        message = env.message ?: "\u83b7\u53d6\u4e50\u6597\u89c4\u5219\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Rethrown before the ApiException and Throwable branches, which would otherwise
                // catch it, so an interrupt raised deeper in the call still reaches the flow
                // interceptor; the order of these catch clauses matters.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must propagate for coroutine cancellation to work; without this
                // clause the final Throwable branch would turn it into an ordinary error result.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported first, including the invalid-session cases that
                // are rethrown just below.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session the user was already told about,
                // is handed on to the flow interceptor instead of becoming an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // A plain Unauthorized while no invalid-session notice has been given is not
                    // rethrown; it falls through and becomes an Err with status 401.
                    throw FlowInterceptException("invalid_token")
                }
                // The user-facing text comes from the exception itself through toUiMessage, not
                // from any envelope, since no envelope was received.
                val message = e.toUiMessage()
                // Only four exception subtypes carry a backend code string, for example
                // IpRestricted gives "200005"; every other subtype leaves the code null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Session and account errors report 401, Forbidden and IpRestricted report 403,
                // Client and Server report the status their exception holds (a Client error with
                // status 404 gives 404), and anything else reports null. IpRestricted therefore
                // carries both code "200005" and status 403.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // An Unauthorized that reaches this point ends up as code null and httpStatus 401.
                ApiResult.Err(message = message, code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Any other failure, such as a mapping error thrown while building the content, is
                // reported and mapped to a fixed generic message with no code and no status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Runs after the result is produced or after any exception escapes, so the runtime's
            // start and finish calls always stay balanced.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same flow as rules, but the success value pairs the items, each converted with
     * toBattleTreasureUi, with the description copied unchanged.
     */
    suspend fun treasures(): ApiResult<TreasureOptionsResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The explicit Envelope type documents the reply shape the success check below
                // relies on.
                val env: Envelope<FoodBattleTreasureOptionsResponse> = IngredientBattleApi.treasures()
                if (env.success && env.code == "0" && env.data != null) {
                    val items = env.data.items.map { it.toBattleTreasureUi() }
                    val description = env.data.description
                    // Items keep the server's order, since map preserves order.
                    ApiResult.Ok(TreasureOptionsResult(items, description))
                } else {
                    ApiResult.Err(
                        message = env.message ?: "\u83b7\u53d6\u4e50\u6597\u79d8\u5b9d\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session the user was already told about,
                // is handed on to the flow interceptor instead of becoming an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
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
                ApiResult.Err(message = message, code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 获取心愿类型
     */
    suspend fun wishes(): ApiResult<WishOptionsResult> {
        // Unlike rules, this method uses a single try whose finally sits on the same try as the
        // catches; requestStarted is still outside it, so the bracket stays balanced in the same
        // way.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = IngredientBattleApi.wishes()
            // Same three-part success check as the other calls; the data is then copied into a
            // local for the building below.
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                // Items are converted one by one with toBattleWishUi, and the description is
                // copied unchanged.
                ApiResult.Ok(
                    WishOptionsResult(
                        items = data.items.map { it.toBattleWishUi() },
                        description = data.description,
                    ),
                )
            } else {
                // The message is passed positionally; the fallback text is used only when the
                // envelope message is null.
                ApiResult.Err(env.message ?: "获取乐斗愿望失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The catch branches below repeat the rules mapping exactly: report, rethrow invalid
            // sessions, then build the code and the status.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already reported,
            // interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val code = when (e) {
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
            // The error result carries the UI message, the backend code (null for most subtypes)
            // and the HTTP status (null when the subtype has none).
            ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // The generic fallback result carries no code or HTTP status, so callers cannot tell
            // it apart from other unexpected failures by those fields.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the tab badge status and copies its four fields into TabStatusResult without change,
     * so the count and the refresh time string are exactly what the server sent.
     */
    suspend fun tabStatus(): ApiResult<TabStatusResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = IngredientBattleApi.tabStatus()
            // A reply with success true but null data is treated as a failure, not as an empty
            // status.
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                ApiResult.Ok(
                    TabStatusResult(
                        lastResultHasUnclaimedReward = data.lastResultHasUnclaimedReward,
                        historyHasPendingBrickBack = data.historyHasPendingBrickBack,
                        historyPendingBrickBackCount = data.historyPendingBrickBackCount,
                        nextRefreshTime = data.nextRefreshTime,
                    ),
                )
            } else {
                // Error path for a reply the server marked as failed; transport failures are
                // handled by the catch branches instead.
                ApiResult.Err(env.message ?: "获取乐斗角标状态失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already reported,
            // interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val code = when (e) {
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
            ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted call above, whichever branch returned.
            ClientVersionRuntime.requestFinished()
        }
    }

    // The suspend calls here load the signup and last-result tab pages and turn their replies
    // or errors into ApiResult values.
    data class TabResult(
        val uiState: IngredientBattleUiState,
        val energy: Int? = null,
    )

    /**
     * Builds the signup tab state from the reply, passing the caller's previous state to
     * toSignupTabUiState so the mapper can start from it. It also reports the player's energy from
     * signup.myEnergy, converted with toInt, in TabResult.energy.
     */
    suspend fun signupPage(previous: IngredientBattleUiState): ApiResult<TabResult> {
        ClientVersionRuntime.requestStarted()
        try {
            // The try has no value form here; each branch returns explicitly, and the finally
            // still runs after a return.
            val env = IngredientBattleApi.signupPage()
            // Both the UI state and the energy come from the same reply, so they always describe
            // the same snapshot.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    TabResult(
                        uiState = env.data.toSignupTabUiState(previous),
                        energy = env.data.signup.myEnergy.toInt()
                    )
                )
            } else {
                // On a failed envelope no state is returned, so the caller keeps whatever previous
                // state it already holds.
                ApiResult.Err(
                    message = env.message ?: "获取本期报名数据失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Catch handling matches rules; the Err below is built inline with the same code and
            // status tables.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply after the session loss was already
            // announced, interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Returned from inside the catch; the finally block still runs before the value
            // reaches the caller.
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
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // The generic message here is the same text the other methods use for unexpected
            // failures.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same shape as signupPage, but the state comes from toLastResultTabUiState and energy keeps
     * its null default, so callers must not read energy from this result.
     */
    suspend fun lastResultPage(previous: IngredientBattleUiState): ApiResult<TabResult> {
        ClientVersionRuntime.requestStarted()
        try {
            // The request is made inside the try, so its exceptions reach the catch branches
            // below.
            val env = IngredientBattleApi.lastResultPage()
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    TabResult(
                        uiState = env.data.toLastResultTabUiState(previous)
                    )
                )
            } else {
                // Failure keeps the previous state with the caller, since none is returned.
                ApiResult.Err(
                    message = env.message ?: "获取上期结果失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Report first, then decide between an interrupt and an error result, as in the other
            // methods.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply after the session loss was already
            // announced, interrupts the flow instead of producing an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The mapping tables match those in rules, so equal exceptions give equal codes and
            // statuses across methods.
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
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted call above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 食材大作战数据仓库。
     */
    /** 报名提交。 */
    suspend fun signup(
        previous: IngredientBattleUiState,
        slots: List<FoodBattleSignupSlotRequest>,
        treasureCode: String?,
        wishCode: String?,
    ): ApiResult<ActionResult> = safeApiResult {
        // The signup mode is taken from the previous state's signupGuidance, not from the
        // arguments, so the caller's state must already hold the mode the user picked. The slots,
        // treasure code and wish code are sent as given, and null codes are passed on as null.
        val env = IngredientBattleApi.signup(
            FoodBattleSignupRequest(
                signupMode = previous.signupGuidance.signupMode,
                slots = slots,
                treasureCode = treasureCode,
                wishCode = wishCode,
            )
        )
        // Runs inside safeApiResult, so exceptions here are mapped by that helper and only
        // envelope-level failures are handled in this block.
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data
            // The reply embeds a fresh signup page: it becomes the next state, built on top of
            // previous, and its myEnergy (converted with toInt) fills the third ActionResult
            // field, stamina.
            ApiResult.Ok(
                ActionResult(
                    data.message,
                    data.signupPage.toSignupTabUiState(previous),
                    data.signupPage.signup.myEnergy.toInt(),
                )
            )
        } else {
            // Fallback used only when the envelope carries no message.
            ApiResult.Err(message = env.message ?: "报名失败", toast = env.toast)
        }
    }

    /**
     * Asks the server for a random formation for the given mode. Previous food codes are sent only
     * in one case, so the server gets context about the current lineup only when the mode is
     * "FIRST_FREE" and every slot is filled.
     */
    suspend fun randomFormation(
        signupMode: String,
        formation: List<IngredientBattleSlotUi>,
    ): ApiResult<RandomFormationResult> = safeApiResult {
        // Only a fully filled first-free formation sends its current food codes along
        val previousFoodCodes = if (signupMode == "FIRST_FREE" && formation.none { it.isEmpty }) {
            // Sorted by index so the codes follow slot order, whatever the order of the list; for
            // example slots listed with indexes 2, 0, 1 send their codes in index order 0, 1, 2.
            formation.sortedBy { it.index }.map { it.foodCode }
        } else {
            // Any other mode, or any slot with isEmpty true, sends an empty list; for example a
            // "FIRST_FREE" formation with one empty slot sends nothing.
            emptyList()
        }
        // The mode is sent unchanged, including for the empty-list case.
        val env = IngredientBattleApi.randomFormation(
            FoodBattleRandomFormationRequest(
                signupMode = signupMode,
                previousFoodCodes = previousFoodCodes,
            )
        )
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data
            // The new formation is mapped in one call by toIngredientBattleSlotUiList, and the
            // server's message is kept for display.
            ApiResult.Ok(
                RandomFormationResult(
                    message = data.message,
                    formation = data.formation.toIngredientBattleSlotUiList(),
                )
            )
        } else {
            // Fallback used only when the envelope message is null.
            ApiResult.Err(message = env.message ?: "随机阵型失败", toast = env.toast)
        }
    }

    /**
     * 读取食材大战历史周期分页数据。
     */
    suspend fun history(page: Int): ApiResult<HistoryResult> = safeApiResult {
        // The page number is passed to the API unchanged; no range check is made here.
        val env = IngredientBattleApi.history(page)
        // Copied into a local so that the null check below also covers the reads inside the Ok
        // branch.
        val data = env.data
        if (env.success && env.code == "0" && data != null) {
            // The paging fields are copied as sent, and items are built by toHistoryUi from the
            // whole response, not from a single list field.
            ApiResult.Ok(
                HistoryResult(
                    page = data.page,
                    pageSize = data.pageSize,
                    total = data.total,
                    totalPages = data.totalPages,
                    items = data.toHistoryUi(),
                ),
            )
        } else {
            // An empty or failed page becomes an Err only when the envelope fails the check; a
            // successful reply with no items still becomes Ok.
            ApiResult.Err(message = env.message ?: "获取乐斗往事失败", toast = env.toast)
        }
    }

    /**
     * 读取单期乐斗往事详情。
     */
    suspend fun historyDetail(periodId: Long): ApiResult<HistoryDetailUi> = safeApiResult {
        // Loads a single period by id; the id is passed through unchanged.
        val env = IngredientBattleApi.historyDetail(periodId)
        val data = env.data
        if (env.success && env.code == "0" && data != null) {
            // Only the nested detail object is mapped; the rest of the response data is not used.
            ApiResult.Ok(data.detail.toHistoryDetailUi())
        } else {
            // Fallback used only when the envelope message is null.
            ApiResult.Err(message = env.message ?: "获取乐斗往事详情失败", toast = env.toast)
        }
    }

    /**
     * 一键领取当前期全部奖励。
     */
    suspend fun claimAllRewards(
        previous: IngredientBattleUiState,
        periodId: Long,
    ): ApiResult<ActionResult> = action(previous, "领取失败") {
        claimAllRewards(periodId)
    }

    /**
     * 对当前期发起鄙视操作。
     */
    suspend fun despiseLower(
        previous: IngredientBattleUiState,
        periodId: Long,
    ): ApiResult<ActionResult> = action(previous, "鄙视失败") {
        despiseLower(periodId)
    }

    /**
     * Runs a period action; the last result the reply carries, if any, replaces the one in
     * [previous].
     */
    private suspend fun action(
        previous: IngredientBattleUiState,
        fallbackMessage: String,
        call: suspend () -> Envelope<FoodBattleActionResponse>,
    ): ApiResult<ActionResult> = safeApiResult {
        // The request lambda runs inside safeApiResult, so its exceptions are mapped there, and
        // only one runtime bracket wraps the whole action.
        val env = call()
        val data = env.data
        // The same three-part success check as every other call; the data is kept in a local so
        // the null check covers the reads below.
        if (env.success && env.code == "0" && data != null) {
            // When the reply carries no lastResult, previous is returned as the next state
            // unchanged; stamina is never set here and stays null.
            ApiResult.Ok(
                ActionResult(
                    data.message,
                    data.lastResult?.toIngredientBattleLastResultState(previous) ?: previous,
                ),
            )
        } else {
            // The caller's fallbackMessage is used only when the envelope has no message.
            ApiResult.Err(message = env.message ?: fallbackMessage, toast = env.toast)
        }
    }

    /**
     * Shared result for state-changing calls: message is the server's text and nextState is what
     * the screen should show next. stamina is filled only by signup, and stays null for the period
     * actions.
     */
    data class ActionResult(
        val message: String,
        val nextState: IngredientBattleUiState,
        val stamina: Int? = null,
    )

    /**
     * 食材大作战仓库：统一请求封装与业务错误映射。
     */
    /** 被砖视列表（分页）。 */
    suspend fun brickBackTargets(page: Int): ApiResult<BrickBackTargetsResult> =
        safeApiResult {
            /**
             * Loads one page of targets. brickCount is converted with toInt, each record id is
             * turned into a string id for BrickBackTargetUi, and the name and avatar fields are
             * passed through.
             */
            val result = IngredientBattleApi.brickBackTargets(page)
            /**
             * Named result rather than env, but checked the same way before any data is read.
             */
            if (result.success && result.code == "0" && result.data != null) {
                val data = result.data
                // The paging fields and the brick goods code, name and icon are copied unchanged
                // from the reply.
                ApiResult.Ok(
                    BrickBackTargetsResult(
                        page = data.page,
                        pageSize = data.pageSize,
                        total = data.total,
                        totalPages = data.totalPages,
                        brickCount = data.brickCount.toInt(),
                        brickGoodsCode = data.brickGoodsCode,
                        brickGoodsName = data.brickGoodsName,
                        brickGoodsIconUrl = data.brickGoodsIconUrl,
                        items = data.items.map { BrickBackTargetUi(it.interactRecordId.toString(), it.playerName, it.avatarUrl, it.avatarFrameUrl) },
                    ),
                )
            } else {
                // Fallback used only when the envelope message is null.
                ApiResult.Err(result.message ?: "获取被鄙视列表失败", toast = result.toast)
            }
        }

    /** 向任意已鄙视目标发起拍砖鄙视。 */
    suspend fun brickBackPending(interactRecordId: Long): ApiResult<BrickBackActionResult> =
        safeApiResult {
            // Sends one brick-back request for the given record id; the reply lists the record ids
            // affected.
            val result = IngredientBattleApi.brickBack(FoodBattleBrickBackRequest(interactRecordId = interactRecordId))
            // The same three-part success check as the other calls; only then is the reply data
            // read.
            if (result.success && result.code == "0" && result.data != null) {
                // Record ids are turned into strings and collected into a set, so duplicate ids in
                // the reply collapse into one entry; these are the same string form used by
                // BrickBackTargetUi ids, so callers can match them.
                ApiResult.Ok(
                    BrickBackActionResult(
                        message = result.data.message,
                        brickBackRecordIds = result.data.brickBackRecordIds.map { it.toString() }.toSet(),
                    ),
                )
            } else {
                // Fallback used only when the envelope message is null.
                ApiResult.Err(result.message ?: "拍砖失败", toast = result.toast)
            }
        }

    /**
     * Runs a request between the client version runtime's start/finish markers and maps
     * API and unexpected failures to [ApiResult.Err]; an invalid session is rethrown as
     * [FlowInterceptException].
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Started before the try, so the finally below only ever balances a start that succeeded.
        ClientVersionRuntime.requestStarted()
        try {
            // Whatever the block returns, Ok or an envelope-level Err, is returned as is; only
            // thrown exceptions are mapped here.
            return block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token always interrupts; a plain Unauthorized interrupts only once
            // TokenManager reports the invalid session was already notified.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Same code table as the inlined copies, for example SessionReplaced gives "200006".
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Same status table as the inlined copies: session and account errors give 401,
            // Forbidden and IpRestricted give 403, Client and Server give their own status value.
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
            // Err with the exception's UI message, the backend code and the HTTP status.
            return ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Unexpected failures lose their detail here; it is kept only in the diagnostics
            // report above.
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs for both returns and rethrows, so the runtime bracket is closed even when an
            // interrupt propagates.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 被砖视列表的领域结果。 */
    data class BrickBackTargetsResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val brickCount: Int,
        val brickGoodsCode: String,
        val brickGoodsName: String,
        val brickGoodsIconUrl: String,
        val items: List<BrickBackTargetUi>,
    )

    /** 拍砖鄙视的领域结果。 */
    data class BrickBackActionResult(
        val message: String,
        val brickBackRecordIds: Set<String>,
    )

    /**
     * Loads one page of the ranking; the page is passed through unchanged, and items are built by
     * toRankingUi from the whole response data.
     */
    suspend fun ranking(page: Int): ApiResult<RankingResult> {
        return safeIngredientApi {
            val env = IngredientBattleApi.ranking(page)
            if (!env.success || env.code != "0" || env.data == null) {
                // The labelled return leaves only the lambda, handing this Err to
                // safeIngredientApi as the block's result; it does not leave ranking directly.
                return@safeIngredientApi ApiResult.Err(env.message ?: "获取排名失败", toast = env.toast)
            }
            // Reached only when the envelope passed the check, so every env.data read below is
            // non-null.
            ApiResult.Ok(
                RankingResult(
                    page = env.data.page,
                    pageSize = env.data.pageSize,
                    total = env.data.total,
                    totalPages = env.data.totalPages,
                    items = env.data.toRankingUi(),
                ),
            )
        }
    }

    /**
     * Fetches a match by the brief's matchId and hands the same brief to toPkDetailUi, so the
     * detail can be built with data from both the brief and the reply.
     */
    suspend fun matchDetail(target: PkBriefUi): ApiResult<PkDetailUi> {
        return safeIngredientApi {
            val env = IngredientBattleApi.matchDetail(target.matchId)
            if (!env.success || env.code != "0" || env.data == null) {
                // The labelled return hands this Err back to safeIngredientApi as the block's
                // result.
                return@safeIngredientApi ApiResult.Err(env.message ?: "获取对局详情失败", toast = env.toast)
            }
            // Only the nested detail object is mapped into PkDetailUi.
            ApiResult.Ok(env.data.detail.toPkDetailUi(target))
        }
    }

    // Runs a request between the runtime's start/finish hooks and turns failures into
    // error results; cancellation and invalid sessions are rethrown instead.
    private suspend fun <T> safeIngredientApi(block: suspend () -> ApiResult<T>): ApiResult<T> {
        // Unlike safeApiResult this is an ordinary suspend function taking a suspend lambda, not
        // an inline one; its exception mapping is otherwise the same.
        ClientVersionRuntime.requestStarted()
        return try {
            // The block's value becomes the try expression's value and is returned unless an
            // exception replaces it.
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Same interrupt rule as the other methods: an invalid token always interrupts, and
            // Unauthorized interrupts only after the session loss was notified.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            // Same code table as the other copies; subtypes outside the four listed give null.
            val backendErrorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Same status table as the other copies; subtypes outside these branches give null.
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
            // Positional message, then the named code and status, as in safeApiResult.
            ApiResult.Err(message, code = backendErrorCode, httpStatus = httpStatus)
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // Same generic fallback as the other helpers, without code or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted call at the top of this helper.
            ClientVersionRuntime.requestFinished()
        }
    }

    // Result holder types returned by the repository (history, random
    // formation, ranking, tab status, treasure and wish options).
    class WishOptionsResult(
        val items: List<BattleWishUi>,
        val description: String
    ) {

        /**
         * Hand-written value semantics follow the data class pattern: toString lists the fields,
         * hashCode combines them with factor 31, and equals compares items first and then
         * description.
         */
        override fun toString(): String {
            return "WishOptionsResult(items=" + this.items + ", description=" + this.description + ')'
        }

        /**
         * For example, items hash 2 and description hash 5 give 2 * 31 + 5 = 67.
         */
        override fun hashCode(): Int {
            return (this.items.hashCode() * 31) + this.description.hashCode()
        }

        /**
         * Two instances are equal only when both items lists are equal element by element and both
         * descriptions are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is WishOptionsResult) {
                return false
            }
            if (!(this.items == other.items)) {
                return false
            }
            if (this.description == other.description) {
                return true
            }
            return false
        }
    }

    /**
     * Same value semantics as WishOptionsResult, over treasure items and their description.
     */
    class TreasureOptionsResult(
        val items: List<BattleTreasureUi>,
        val description: String
    ) {

        override fun toString(): String {
            return "TreasureOptionsResult(items=" + this.items + ", description=" + this.description + ')'
        }

        override fun hashCode(): Int {
            // Same combination as WishOptionsResult; the Int arithmetic may overflow and wrap,
            // which hashCode allows.
            return (this.items.hashCode() * 31) + this.description.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TreasureOptionsResult) {
                return false
            }
            if (!(this.items == other.items)) {
                return false
            }
            if (this.description == other.description) {
                return true
            }
            return false
        }
    }

    /**
     * Value type pairing the server message with the mapped formation; equality compares message
     * first, then the formation list.
     */
    class RandomFormationResult(
        val message: String,
        val formation: List<IngredientBattleSlotUi>
    ) {

        override fun toString(): String {
            return "RandomFormationResult(message=" + this.message + ", formation=" + this.formation + ')'
        }

        override fun hashCode(): Int {
            // For example, message hash 3 and formation hash 4 give 3 * 31 + 4 = 97.
            return (this.message.hashCode() * 31) + this.formation.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RandomFormationResult) {
                return false
            }
            if (!(this.message == other.message)) {
                return false
            }
            if (this.formation == other.formation) {
                return true
            }
            return false
        }
    }

    /**
     * One page of history: the paging counters as sent by the server plus the mapped entries, with
     * field-by-field equality.
     */
    class HistoryResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val items: List<HistoryEntryUi>
    ) {

        override fun toString(): String {
            return "HistoryResult(page=" + this.page + ", pageSize=" + this.pageSize + ", total=" + this.total + ", totalPages=" + this.totalPages + ", items=" + this.items + ')'
        }

        /**
         * Folds the five fields in declaration order: each step multiplies the running value by 31
         * and adds the next field's hash.
         */
        override fun hashCode(): Int {
            var result = this.page.hashCode()
            // For example, page 1, pageSize 10, total 0, totalPages 0 and an items hash of 1 give
            // ((1 * 31 + 10) * 31 + 0) * 31 * 31 + 1 = 1221760.
            return ((((((((result * 31) + this.pageSize.hashCode()) * 31) + this.total.hashCode()) * 31) + this.totalPages.hashCode()) * 31) + this.items.hashCode())
        }

        /**
         * Equal only when all four counters match and the items lists are equal; the first
         * mismatch returns false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is HistoryResult) {
                return false
            }
            if (!(this.page == other.page)) {
                return false
            }
            if (!(this.pageSize == other.pageSize)) {
                return false
            }
            if (!(this.total == other.total)) {
                return false
            }
            if (!(this.totalPages == other.totalPages)) {
                return false
            }
            if (this.items == other.items) {
                return true
            }
            return false
        }
    }

    /**
     * Same layout and value semantics as HistoryResult, holding ranking rows instead of history
     * entries.
     */
    class RankingResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val items: List<SeasonChampionRowUi>
    ) {

        override fun toString(): String {
            return "RankingResult(page=" + this.page + ", pageSize=" + this.pageSize + ", total=" + this.total + ", totalPages=" + this.totalPages + ", items=" + this.items + ')'
        }

        override fun hashCode(): Int {
            var result = this.page.hashCode()
            // Same 31-based fold over page, pageSize, total, totalPages and items as in
            // HistoryResult.
            return ((((((((result * 31) + this.pageSize.hashCode()) * 31) + this.total.hashCode()) * 31) + this.totalPages.hashCode()) * 31) + this.items.hashCode())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RankingResult) {
                return false
            }
            if (!(this.page == other.page)) {
                return false
            }
            if (!(this.pageSize == other.pageSize)) {
                return false
            }
            if (!(this.total == other.total)) {
                return false
            }
            if (!(this.totalPages == other.totalPages)) {
                return false
            }
            if (this.items == other.items) {
                return true
            }
            return false
        }
    }

    /**
     * Badge state for the tabs, copied field for field from the tabStatus reply, with value
     * equality over all four fields.
     */
    class TabStatusResult(
        val lastResultHasUnclaimedReward: Boolean,
        val historyHasPendingBrickBack: Boolean,
        val historyPendingBrickBackCount: Int,
        val nextRefreshTime: String
    ) {

        override fun toString(): String {
            return "TabStatusResult(lastResultHasUnclaimedReward=" + this.lastResultHasUnclaimedReward + ", historyHasPendingBrickBack=" + this.historyHasPendingBrickBack + ", historyPendingBrickBackCount=" + this.historyPendingBrickBackCount + ", nextRefreshTime=" + this.nextRefreshTime + ')'
        }

        override fun hashCode(): Int {
            var result = this.lastResultHasUnclaimedReward.hashCode()
            // Folds the four fields in declaration order, multiplying by 31 before adding each
            // next field's hash.
            return ((((result * 31) + this.historyHasPendingBrickBack.hashCode()) * 31) + this.historyPendingBrickBackCount.hashCode()) * 31 + this.nextRefreshTime.hashCode()
        }

        /**
         * Equal only when both flags, the pending count and the refresh time string all match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TabStatusResult) {
                return false
            }
            if (!(this.lastResultHasUnclaimedReward == other.lastResultHasUnclaimedReward)) {
                return false
            }
            if (!(this.historyHasPendingBrickBack == other.historyHasPendingBrickBack)) {
                return false
            }
            if (!(this.historyPendingBrickBackCount == other.historyPendingBrickBackCount)) {
                return false
            }
            if (this.nextRefreshTime == other.nextRefreshTime) {
                return true
            }
            return false
        }
    }

    /**
     * Sends a single request covering every pending brick-back. It uses the same two-level try as
     * rules, and the reply's record ids are turned into a string set, just as brickBackPending
     * does.
     */
    suspend fun brickBackAllPending(): ApiResult<BrickBackActionResult> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request takes no arguments; the server decides which records are pending.
                val env = IngredientBattleApi.brickBackAllPending()
                val data = env.data
                // The same three-part success check as every other call; only then are the message
                // and ids read.
                if (env.success && env.code == "0" && data != null) {
                    // Duplicate ids collapse in the set, so the set may be smaller than the list
                    // the server sent.
                    ApiResult.Ok(
                        BrickBackActionResult(
                            data.message,
                            data.brickBackRecordIds.map { id -> id.toString() }.toSet(),
                        )
                    )
                } else {
                    ApiResult.Err(env.message ?: "拍砖失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Report first, then decide between an interrupt and an error result, as in the
                // other methods.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized reply once the session loss was already
                // signalled, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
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
                // The status variable is named status here, but it is passed to the same
                // httpStatus field as in the other methods.
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims rewards for a given period and returns only the server's message. Unlike the
     * action-based calls, it builds no next UI state, so the caller must refresh any affected
     * screen itself.
     */
    suspend fun claimHistoryRewards(periodId: Long): ApiResult<String> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The period id is wrapped in a FoodBattlePeriodActionRequest and sent to the
                // API's claimAllRewards endpoint.
                val env = IngredientBattleApi.claimAllRewards(FoodBattlePeriodActionRequest(periodId = periodId))
                val data = env.data
                if (env.success && env.code == "0" && data != null) {
                    // Ok holds only the message text; any other reply data is not read.
                    ApiResult.Ok(data.message)
                } else {
                    // Fallback used only when the envelope message is null.
                    ApiResult.Err(env.message ?: "领取失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Catch handling matches brickBackAllPending: report, rethrow invalid sessions,
                // then build the code and the status.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized reply once the session loss was already
                // signalled, interrupts the flow instead of yielding an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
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
                // Err with the exception's UI message, the backend code and the HTTP status.
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the runtime bracket opened at the top of this method on every path.
            ClientVersionRuntime.requestFinished()
        }
    }
}

