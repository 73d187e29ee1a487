/*
 * Turns the specialty-dish endpoints of SpecialtyApi into ApiResult values shaped for the screens,
 * covering learning, seeking a teacher, cooking and running a classroom. Each public method calls
 * one endpoint and accepts the response only when success is true, code is "0" and data is
 * present; otherwise it returns ApiResult.Err with the server message (or a fixed fallback text)
 * and the server toast. Every call is bracketed by ClientVersionRuntime.requestStarted and
 * requestFinished, either written out inline or through the private safeApiResult helper. Both
 * forms apply the same exception policy: flow interrupts and coroutine cancellation propagate, an
 * invalid session is rethrown as FlowInterceptException("invalid_token"), and any other
 * ApiException is reported to ClientDiagnostics and turned into an Err carrying a mapped code and
 * HTTP status. Success data is copied into nested data classes, and many counts, ids and
 * timestamps are clamped so that negative server values do not reach the UI.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toClassroomCourseItem
import com.dorbevan.tastytown.data.network.mapper.toCookDishDetail
import com.dorbevan.tastytown.data.network.mapper.toCookMethodDialogUi
import com.dorbevan.tastytown.data.network.mapper.toCookOccupiedDishUi
import com.dorbevan.tastytown.data.network.mapper.toCookRecipeItem
import com.dorbevan.tastytown.data.network.mapper.toCookResultDialogUi
import com.dorbevan.tastytown.data.network.mapper.toLearnConfirmDialogUi
import com.dorbevan.tastytown.data.network.mapper.toSpecialtyRecipeItem
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomActiveCourseResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoteResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStartRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomUpgradeRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyCookActiveDiscardRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyCookExecuteRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnExecuteRequest
import com.dorbevan.tastytown.data.network.model.SpecialtySeekDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLastCourseUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomPromoDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStartDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStats
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMethodDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogMode
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekTeacherUi
import java.util.concurrent.CancellationException

/**
 * The class declares no properties, so instances keep no state between calls and one instance can
 * be shared or several created without changing results. The only shared state the methods touch
 * is what ClientVersionRuntime tracks through requestStarted/requestFinished and the
 * invalid-session flag read from TokenManager.
 */
class SpecialtyRepository {
    /**
     * Loads one page of the seek list for a tab. Unlike getCookList, it passes the server's
     * counts, page and pageSize through unclamped, so a zero or negative value reaches
     * LearnListData exactly as sent.
     */
    suspend fun getSeekList(
        tab: String,
        page: Int,
        pageSize: Int
    ): ApiResult<LearnListData> {
        // This call sits before the outer try, so once it has returned, the matching
        // requestFinished in the finally runs on every path, including rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        // The outer try exists only to carry the finally. The inner try produces the value, so a
        // return, an Err or a rethrow from the inner block all still pass through requestFinished.
        try {
            return try {
                val resp = SpecialtyApi.getSeekList(tab, page, pageSize)
                val data = resp.data
                // All three checks must pass. For example, success true with code "1", or code "0"
                // with null data, both give Err even if the other fields are filled.
                if (resp.success && resp.code == "0" && data != null) {
                    ApiResult.Ok(
                        LearnListData(
                            totalCount = data.totalCount,
                            learnedCount = data.learnedCount,
                            filteredTotal = data.filteredTotal,
                            seekEmptyMode = data.seekEmptyMode,
                            seekEmptyIconUrl = data.seekEmptyIconUrl,
                            page = data.page,
                            pageSize = data.pageSize,
                            items = data.items.map { it.toSpecialtyRecipeItem() },
                            emptyIconUrl = data.emptyIconUrl,
                            learnEmptyMode = data.learnEmptyMode
                        )
                    )
                } else {
                    // resp.message is preferred; the fixed fallback text appears only when message
                    // is null. The toast is forwarded unchanged, so the caller decides whether to
                    // show it.
                    ApiResult.Err(resp.message ?: "获取特色菜求学列表失败", toast = resp.toast)
                }
            } catch (e: FlowInterceptException) {
                // This branch comes before the ApiException and Throwable branches, so a flow
                // interrupt raised below is never flattened into an Err.
                throw e
            } catch (e: CancellationException) {
                // Cancellation must keep propagating. On the JVM, kotlinx.coroutines'
                // CancellationException is this same java.util.concurrent type, so without this
                // branch the Throwable branch below would turn a cancelled call into an ordinary
                // error result.
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported here, including the ones that are about to be
                // rethrown as an invalid-token interrupt.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed to the flow instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // UnauthorizedInvalidToken always interrupts. A plain Unauthorized interrupts
                    // only once TokenManager already reports the session loss as notified;
                    // otherwise it falls through and becomes an Err with status 401.
                    throw FlowInterceptException("invalid_token")
                }
                // Only these four exception kinds carry a business code. The when checks types in
                // order, the first match wins, and every other kind leaves code null.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Session and account kinds map to 401, Forbidden and IpRestricted map to 403,
                // Client and Server reuse the status carried by the exception, and any other kind
                // leaves httpStatus null.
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
                // The message comes from toUiMessage, so the text shown for each exception kind is
                // decided there rather than in this repository.
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                // Anything else, such as a parse failure or a runtime error in the mapping above,
                // is reported and becomes a generic Err with no code and no status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs after the Ok, the Err or the rethrow has been produced, closing the request
            // opened at requestStarted.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads one page of the cook list, filtered by tab and level, and clamps the paging data:
     * counts to at least 0, page and pageSize to at least 1. For example, page 0 with
     * filteredTotal -1 becomes page 1 with filteredTotal 0.
     */
    suspend fun getCookList(
        tab: String,
        level: Int,
        page: Int,
        pageSize: Int
    ): ApiResult<CookListData> {
        // Same bracketing as getSeekList: started here and finished in the finally at the end of
        // the method.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // tab and level are passed straight to the endpoint; no range check or validation
                // happens on the client side.
                val resp = SpecialtyApi.getCookList(tab, level, page, pageSize)
                val data = resp.data
                // The success rule is the same three-part check used by every method in this
                // class.
                if (resp.success && resp.code == "0" && data != null) {
                    ApiResult.Ok(
                        CookListData(
                            totalCount = data.totalCount.coerceAtLeast(0),
                            learnedCount = data.learnedCount.coerceAtLeast(0),
                            filteredTotal = data.filteredTotal.coerceAtLeast(0),
                            page = data.page.coerceAtLeast(1),
                            pageSize = data.pageSize.coerceAtLeast(1),
                            items = data.items.map { it.toCookRecipeItem() }
                        )
                    )
                } else {
                    // Used only when the server sends no message. Each method has its own fallback
                    // text, so the caller sees which list failed.
                    ApiResult.Err(resp.message ?: "获取烹制列表失败", toast = resp.toast)
                }
            } catch (e: FlowInterceptException) {
                // Kept ahead of the broad branches so a flow interrupt from the API layer leaves
                // this method unchanged.
                throw e
            } catch (e: CancellationException) {
                // Rethrowing keeps structured cancellation intact when the calling coroutine is
                // cancelled mid-request.
                throw e
            } catch (e: ApiException) {
                // Reported before the session check, so the diagnostics also record failures that
                // end in an interrupt.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid session is handed to the flow instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // After this throw, only the finally runs; no Err is returned for this case.
                    throw FlowInterceptException("invalid_token")
                }
                // Any kind not listed here, for example Forbidden, leaves code null while still
                // getting a status below.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Unlike the code mapping above, this one covers Client and Server by reading
                // e.status.value, so any HTTP failure the API layer raises as one of those kinds
                // keeps its own numeric status.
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
                // code and httpStatus may each be null independently; for example, WeatherChanged
                // gets a code but, unless it matches a status branch, no status.
                ApiResult.Err(e.toUiMessage(), code = code, httpStatus = status)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // The same generic message is used for all non-API failures, so the UI cannot tell
                // them apart.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Because it is in a finally, this runs even when the FlowInterceptException or the
            // cancellation above is propagating.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Passes a function reference where the other rule getters pass a lambda. Both work because
     * getRules takes any suspend function that returns the rules envelope.
     */
    suspend fun getLearnRules(): ApiResult<ExplanationContent> =
        getRules(SpecialtyApi::getLearnRules)

    /** 特色功能 Repository */
    sealed class Desire { object Hungry : Desire(); object Thirsty : Desire(); object Social : Desire() }

    /**
     * Carries a single pause length in seconds.
     */
    data class PauseSecondsData(val pauseSeconds: Int)
    /**
     * desires holds exactly one Desire case (Hungry, Thirsty or Social), not a set of them;
     * serverTs is a Long timestamp from the server.
     */
    data class ActionConfirmData(val updated: Boolean, val serverTs: Long, val desires: Desire, val dailyOrderTimes: Int)
    /**
     * startTime and endTime are nullable, so either end of the command window may be absent while
     * commandId and workStatus are always present.
     */
    data class AssignCommand(val commandId: String, val startTime: Long?, val endTime: Long?, val workStatus: String)
    /**
     * Pairs one AssignCommand with one Desire value.
     */
    data class AssignData(val assign: AssignCommand, val desires: Desire)
    /**
     * Wraps the detail built by toCookDishDetail so the result type of getCookDetail stays a
     * repository-level class.
     */
    data class CookDetailData(val detail: SpecialtyCookDishDetail)

    /** 功能探索规则内容 */
    suspend fun getSeekRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getSeekRules() }

    /** 做菜规则内容 */
    suspend fun getCookRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getCookRules() }

    /** 课堂规则内容 */
    suspend fun getClassroomRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getClassroomRules() }

    /**
     * The suspend load function is called inside safeApiResult's block, which is not a suspend
     * type. This compiles because safeApiResult is inline, so the call is inlined into this
     * suspend function. Every rules endpoint therefore shares one error policy and one mapping.
     */
    private suspend fun getRules(
        load: suspend () -> com.dorbevan.tastytown.data.network.model.common.Envelope<com.dorbevan.tastytown.data.network.model.SpecialtyRulesResponse>,
    ): ApiResult<ExplanationContent> = safeApiResult {
        // load runs exactly once per call, and any exception it throws is classified by
        // safeApiResult.
        val env = load()
        val d = env.data
        // d is a local val, so the null check lets the compiler treat it as non-null in the Ok
        // branch.
        if (env.success && env.code == "0" && d != null) {
            // Each server section becomes an ExplanationSection of its title and items, in the
            // order the server sent them; an empty sections list gives content with a title and no
            // sections.
            ApiResult.Ok(
                ExplanationContent(
                    title = d.title,
                    sections = d.sections.map { com.dorbevan.tastytown.ui.home.contract.ExplanationSection(it.title, it.items) })
            )
        } else ApiResult.Err(env.message ?: "获取特色菜说明失败", toast = env.toast)
    }

    /** 学制作详情 */
    suspend fun getCookDetail(recipeCode: String): ApiResult<CookDetailData> = safeApiResult {
        // recipeCode is forwarded unchanged; the request is bracketed once, by safeApiResult.
        val env = SpecialtyApi.getCookDetail(recipeCode)
        val d = env.data
        if (env.success && env.code == "0" && d != null)
            // All field conversion is done by toCookDishDetail in the mapper package; this line
            // only wraps its result.
            ApiResult.Ok(CookDetailData(d.toCookDishDetail()))
        else ApiResult.Err(env.message ?: "获取烹制详情失败", toast = env.toast)
    }

    /**
     * Wraps the mapped method dialog, so callers receive the repository's own result type.
     */
    data class CookMethodDetailData(
        val dialog: SpecialtyCookMethodDialogUi
    )

    /**
     * recipeCode is nullable and passed to the endpoint as is; unlike cookExecute, null is not
     * turned into an empty string first.
     */
    suspend fun getCookMethodDetail(recipeCode: String?): ApiResult<CookMethodDetailData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // A single request; its envelope drives both the Ok and Err branches below.
                val env = SpecialtyApi.getCookMethodDetail(recipeCode)
                // env.data is read again after the null check instead of being stored in a local;
                // the compiler accepts this as a smart cast.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(
                        CookMethodDetailData(
                            dialog = env.data.toCookMethodDialogUi()
                        )
                    )
                } else {
                    // Named arguments make clear that only message and toast are set for a
                    // server-side failure, so code and httpStatus keep their defaults.
                    ApiResult.Err(
                        message = env.message ?: "获取详细做法失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // Raised either by the API layer or by nested code; propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the caller's coroutine stops instead of receiving an
                // Err.
                throw e
            } catch (e: ApiException) {
                // Reporting happens before the decision to interrupt or to return an Err.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already announced, ends the flow instead of returning an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Only the two session conditions above reach this throw; every other
                    // ApiException continues to the mapping below.
                    throw FlowInterceptException("invalid_token")
                }
                // The message is computed once and reused in the Err below.
                val message = e.toUiMessage()
                // The business code is chosen by exception type alone, not by anything the server
                // sent.
                val bizCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // For example, a Server exception whose status value is 503 gives httpStatus 503,
                // while Forbidden gives 403.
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
                // The Err carries the UI message, the optional business code and the optional HTTP
                // status together, so callers can branch on either number.
                ApiResult.Err(
                    message = message,
                    code = bizCode,
                    httpStatus = httpStatus
                )
            } catch (t: Throwable) {
                // Errors outside ApiException, including mapping failures in toCookMethodDialogUi,
                // end up here.
                ClientDiagnostics.report("safeApiResult", t)
                // Only the message is set, so code and httpStatus keep their defaults.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request that was opened at the top of the method.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Starts cooking a recipe. Null recipeCode or multiplier is sent as an empty string via
     * orEmpty, so the request object always holds non-null strings; discardCurrent is forwarded as
     * given.
     */
    suspend fun cookExecute(
        recipeCode: String?,
        multiplier: String?,
        discardCurrent: Boolean
    ): ApiResult<CookExecuteData> {
        // Started before the try whose finally closes it, as in the other inline copies.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request object is built inside the try, so a failure while building it is
                // also caught below.
                val env = SpecialtyApi.cookExecute(
                    SpecialtyCookExecuteRequest(
                        recipeCode = recipeCode.orEmpty(),
                        multiplier = multiplier.orEmpty(),
                        discardCurrent = discardCurrent
                    )
                )
                // The three-part success check; otherwise the server message or the fixed fallback
                // is returned.
                if (env.success && env.code == "0" && env.data != null) {
                    // A local copy of env.data, used for the positional constructor call below.
                    val data = env.data
                    // The arguments are positional and must follow CookExecuteData's field order:
                    // mode, message, currentDish, resultDialog, activeDish, cookDetail. Each
                    // nested part is mapped only when present, so a response with a resultDialog
                    // but no activeDish gives activeDish null.
                    ApiResult.Ok(
                        CookExecuteData(
                            data.mode,
                            data.message,
                            data.currentDish?.toCookOccupiedDishUi(),
                            data.resultDialog?.toCookResultDialogUi(),
                            data.activeDish?.toCookOccupiedDishUi(),
                            data.cookDetail?.toCookDishDetail()
                        )
                    )
                } else {
                    // Only message and toast are set for a server-side failure.
                    ApiResult.Err(
                        message = env.message ?: "特色菜烹制失败",
                        toast = env.toast
                    )
                }
            } catch (e: FlowInterceptException) {
                // The interrupt leaves this method unchanged; nothing is returned.
                throw e
            } catch (e: CancellationException) {
                // Cancellation passes through unchanged.
                throw e
            } catch (e: ApiException) {
                // Logged with the same tag as the helper, so these reports look the same as those
                // from safeApiResult.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an expired session already announced, ends the flow instead of returning an error
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The interrupt carries "invalid_token" whichever of the two session
                    // conditions triggered it.
                    throw FlowInterceptException("invalid_token")
                }
                // toUiMessage turns the exception into display text; the fallback strings in this
                // method are not used for ApiException.
                val message = e.toUiMessage()
                // Four exception kinds map to fixed code strings; any other kind leaves the code
                // null.
                val bizCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // A single exception value matches at most one branch; the first matching type
                // wins.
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
                // The Err carries the UI message and whichever code and status were resolved
                // above.
                ApiResult.Err(
                    message = message,
                    code = bizCode,
                    httpStatus = httpStatus
                )
            } catch (t: Throwable) {
                // Covers non-API failures, including errors thrown by the nested mappers.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message is returned without any code or status.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Runs on every exit path of the try.
            ClientVersionRuntime.requestFinished()
        }
    }

  /**
   * Result of discarding the active cook; [cookingCookResultId] is never negative.
   */
  data class CookActiveDiscardData(
    val message: String?,
    val cookingCookResultId: Long,
    val cookingRecipeName: String?,
  )

  /**
   * Returns only currentDish from the response data, mapped to SpecialtyCookOccupiedDishUi; any
   * other data in the response is not read.
   */
  suspend fun getCookActiveDialog(cookResultId: Long): ApiResult<SpecialtyCookOccupiedDishUi> {
    /**
     * safeApiResult provides the request bracketing and the exception policy, so the block only
     * decides between Ok and Err.
     */
    return safeApiResult {
      val env = SpecialtyApi.getCookActiveDialog(cookResultId)
      if (env.success && env.code == "0" && env.data != null) {
        // currentDish is read without a null check, so a success response must always carry it.
        ApiResult.Ok(env.data.currentDish.toCookOccupiedDishUi())
      } else {
        // Trailing commas are used here, in this block's style; the named arguments match the
        // other Err calls.
        ApiResult.Err(
          message = env.message ?: "获取当前特色菜详情失败",
          toast = env.toast,
        )
      }
    }
  }

  /**
   * Discards the active cook identified by cookResultId and reports the cook the server now shows
   * as active, if any.
   */
  suspend fun discardCookActive(cookResultId: Long): ApiResult<CookActiveDiscardData> {
    return safeApiResult {
      // The id is wrapped in SpecialtyCookActiveDiscardRequest; no value check is made on the
      // client side.
      val env = SpecialtyApi.discardCookActive(
        SpecialtyCookActiveDiscardRequest(cookResultId = cookResultId),
      )
      // The success rule matches the rest of the class.
      if (env.success && env.code == "0" && env.data != null) {
        // cookingCookResultId is clamped to at least 0L, so a server value of -1 arrives as 0;
        // message and cookingRecipeName stay nullable as sent.
        ApiResult.Ok(
          CookActiveDiscardData(
            message = env.data.message,
            cookingCookResultId = env.data.cookingCookResultId.coerceAtLeast(0L),
            cookingRecipeName = env.data.cookingRecipeName,
          ),
        )
      } else {
        // Server-side failure returns the server message or this method's own fallback text.
        ApiResult.Err(
          message = env.message ?: "丢弃当前特色菜失败",
          toast = env.toast,
        )
      }
    }
  }

    /**
     * Loads the learn confirmation dialog for one recipe. requestStarted runs just before the try,
     * and that same try carries the finally, so there is a single level of nesting rather than
     * two.
     */
    suspend fun getLearnDialog(recipeId: String): ApiResult<SpecialtyLearnConfirmDialogUi> {
        ClientVersionRuntime.requestStarted()
        // The try is the method's expression result, so every branch below either yields an
        // ApiResult or rethrows.
        return try {
            val response = SpecialtyApi.getLearnDialog(recipeId)
            // response.data is re-read after the check rather than stored in a local, relying on a
            // smart cast.
            if (response.success && response.code == "0" && response.data != null) {
                // All field mapping happens in toLearnConfirmDialogUi.
                ApiResult.Ok(response.data.toLearnConfirmDialogUi())
            } else {
                // Server message first, then the fixed fallback text; the toast is passed along.
                ApiResult.Err(
                    response.message ?: "获取特色菜学习弹窗失败",
                    toast = response.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown before the broader branches can see it.
            throw e
        } catch (e: CancellationException) {
            // Cancellation is not converted into an error.
            throw e
        } catch (@Suppress("TooGenericExceptionCaught") e: ApiException) {
            // Every ApiException is reported, whatever happens to it next.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid sessions are handed to the flow interceptor instead of becoming an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // This exits through the finally without returning a value.
                throw FlowInterceptException("invalid_token")
            }
            // A business code is set only for the four kinds named; every other kind leaves it
            // null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // The statuses are written on one line per group here, with the same mapping as the
            // multi-line copies.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // The result carries the message, code and status for the UI to choose from.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
            // This branch sees only failures that are not ApiException, cancellation or flow
            // interrupts.
            ClientDiagnostics.report("safeApiResult", t)
            // A fixed generic message with no code.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Closes the request on every path, including the rethrows above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Learns a recipe. recipeId must parse as a Long: a value such as "abc" throws
     * NumberFormatException at the request line, which the Throwable branch reports and turns into
     * the generic Err before any request is sent.
     */
    suspend fun learnExecute(recipeId: String): ApiResult<LearnExecuteData> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The String id becomes the Long the request type needs.
            val response = SpecialtyApi.learnExecute(SpecialtyLearnExecuteRequest(recipeId.toLong()))
            if (response.success && response.code == "0" && response.data != null) {
                // A local copy of the response data, used in the mapping below.
                val data = response.data
                // recipeId goes back to a String with toString and anchorLevel is the server level
                // clamped to at least 1, so 0 becomes 1; learnedCount and totalCount are passed
                // through unclamped.
                ApiResult.Ok(
                    LearnExecuteData(
                        recipeId = data.recipeId.toString(),
                        dishName = data.dishName,
                        anchorLevel = data.level.coerceAtLeast(1),
                        learnedCount = data.learnedCount,
                        totalCount = data.totalCount
                    )
                )
            } else {
                // Server message or fallback text, plus the toast.
                ApiResult.Err(message = response.message ?: "特色菜学习失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            // Interrupts propagate untouched.
            throw e
        } catch (e: CancellationException) {
            // Cancellation propagates untouched.
            throw e
        } catch (@Suppress("TooGenericExceptionCaught") e: ApiException) {
            // Reported first, then classified.
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid sessions are handed to the flow interceptor instead of becoming an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Ends the call through the finally; no Err is produced.
                throw FlowInterceptException("invalid_token")
            }
            // The code strings depend only on the exception type.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Client and Server reuse their own HTTP status; the session kinds give 401 and
            // Forbidden and IpRestricted give 403.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // Built from the values resolved above.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
            // Also catches the NumberFormatException from an unparsable recipeId.
            ClientDiagnostics.report("safeApiResult", t)
            // Returned without code or status.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Closes the request on every path.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Result of a successful learn call. recipeId is kept as a String, and anchorLevel is never
     * below 1 because of the clamp in learnExecute.
     */
    data class LearnExecuteData(
        val recipeId: String,
        val dishName: String,
        val anchorLevel: Int,
        val learnedCount: Int,
        val totalCount: Int
    )

    /**
     * Wraps the dialog built by the private SpecialtySeekDialogResponse.toUi mapper.
     */
    data class SeekDialogData(
        val dialog: SpecialtySeekMatchDialogUi,
    )

    /**
     * Loads one page of the teacher-matching dialog for a recipe. recipeId is passed as a String
     * here, unlike seekRequest, which parses it to a Long.
     */
    suspend fun getSeekDialog(
        recipeId: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<SeekDialogData> =
        safeApiResult {
            /**
             * The only request made; safeApiResult supplies the bracketing and the exception
             * handling.
             */
            val response = SpecialtyApi.getSeekDialog(recipeId, page, pageSize)
            /**
             * The success check is inverted here, so the error branch comes first; a response
             * fails if any one of the three conditions fails.
             */
            if (!response.success || response.code != "0" || response.data == null) {
                ApiResult.Err(
                    message = response.message ?: "获取求学弹窗失败",
                    toast = response.toast,
                )
            } else {
                // toUi resolves by receiver type to the private SpecialtySeekDialogResponse.toUi
                // below, not to the classroom overloads.
                ApiResult.Ok(SeekDialogData(response.data.toUi()))
            }
        }

    /**
     * Publishes a seek request for a recipe and returns the server message together with the
     * refreshed dialog.
     */
    suspend fun seekRequest(
        recipeId: String,
    ): ApiResult<SeekRequestData> =
        safeApiResult {
            // toLong runs inside the safeApiResult block, so a non-numeric recipeId becomes the
            // generic Err via the Throwable branch before any network call.
            val request = SpecialtySeekRequest(recipeId.toLong())
            val response = SpecialtyApi.seekRequest(request)
            // Failure when success is false, when code is not "0", or when data is null.
            if (!response.success || response.code != "0" || response.data == null) {
                ApiResult.Err(
                    message = response.message ?: "求学请求发布失败",
                    toast = response.toast,
                )
            } else {
                // The dialog in the response is mapped by the same toUi as in getSeekDialog, so
                // both results share one shape and the same clamping.
                ApiResult.Ok(
                    SeekRequestData(
                        response.data.message,
                        response.data.dialog.toUi(),
                    ),
                )
            }
        }

    /**
     * Loads the classroom overview. byStudentCount, level, page and pageSize go to the endpoint
     * alongside includeCourseList; when the server includes a courseList it becomes a nested
     * ClassroomCourseListData, otherwise courseList stays null.
     */
    suspend fun getClassroomOverview(
        byStudentCount: Boolean,
        level: Int,
        page: Int,
        pageSize: Int,
        includeCourseList: Boolean,
    ): ApiResult<ClassroomOverviewData> {
        // Paired with the requestFinished in the finally below.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // All five parameters are forwarded positionally in the endpoint's order.
                val env = SpecialtyApi.getClassroomOverview(byStudentCount, level, page, pageSize, includeCourseList)
                if (env.success && env.code == "0" && env.data != null) {
                    // All mapping and clamping is done by toClassroomOverviewData, which the
                    // upgrade, start and stop calls also use.
                    ApiResult.Ok(env.data.toClassroomOverviewData())
                } else {
                    // The fallback text here is written as Unicode escapes; it is used only when
                    // the server message is null.
                    ApiResult.Err(
                        env.message ?: "\u83b7\u53d6\u6559\u5ba4\u6982\u89c8\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Interrupts are never turned into an error.
                throw e
            } catch (e: CancellationException) {
                // Cancellation is never turned into an error.
                throw e
            } catch (e: ApiException) {
                // Reported before classification.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // After this throw, only the finally runs.
                    throw FlowInterceptException("invalid_token")
                }
                // Code strings chosen by exception type; any other kind leaves the code null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // The first matching type decides the status; unmatched kinds give null.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Positional message plus named code and status.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Non-API failures, including errors thrown by toClassroomOverviewData.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic text, again written as escapes, with no code.
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Closes the request on every path.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Buys a classroom upgrade with the given goods id. On success it returns the server message
     * and a complete overview built by the same mapper as getClassroomOverview, so the overview is
     * already refreshed.
     */
    suspend fun classroomUpgrade(goodsId: Long): ApiResult<ClassroomUpgradeData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // goodsId is wrapped in the request without any check.
                val env = SpecialtyApi.classroomUpgrade(SpecialtyClassroomUpgradeRequest(goodsId))
                if (env.success && env.code == "0" && env.data != null) {
                    // env.data.overview is read without a null check, so a success response must
                    // carry it.
                    ApiResult.Ok(
                        ClassroomUpgradeData(
                            env.data.message,
                            env.data.overview.toClassroomOverviewData(),
                        )
                    )
                } else {
                    // The fallback text is written as escapes and used only when the server
                    // message is null.
                    ApiResult.Err(
                        env.message ?: "\u6559\u5ba4\u5347\u7ea7\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Propagated untouched.
                throw e
            } catch (e: ApiException) {
                // Reported with the shared tag.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already flagged, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The session interrupt, same rule as in every other method.
                    throw FlowInterceptException("invalid_token")
                }
                // Same code table as the other methods.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Same status grouping as getClassroomOverview.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Returned as the method result.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Catches everything not handled above.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic text, written as escapes.
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }


    private enum class ProductListScene {
        Recipe,
        Classroom,
        Search,
    }


    /**
     * Groups the class-level packages offered for one student level, along with its name and
     * studentCount.
     */
    data class ClassroomOverviewGroupData(
        val studentLevel: Int,
        val studentLevelName: String,
        val studentCount: Int,
        val levels: List<ClassroomLevelPackageData>,
    )

    /**
     * Describes one class-level package. The isCurrentLevel, isLowerLevel, isCanUpgrade and
     * isLocked flags are separate Booleans, so more than one can be true; either action may be
     * null when the server offers none.
     */
    data class ClassroomLevelPackageData(
        val goodsId: Long,
        val classLevel: Int,
        val classLevelName: String,
        val supportedStudentMax: Int,
        val isRecommended: Boolean,
        val isCurrentLevel: Boolean,
        val isLowerLevel: Boolean,
        val isCanUpgrade: Boolean,
        val isLocked: Boolean,
        val benefits: List<String>,
        val coursePackages: List<ClassroomCoursePackageData>,
        val coursesByType: List<ClassroomCourseGroupData>,
        val primaryAction: ClassroomActionData?,
        val secondaryAction: ClassroomActionData?,
    )

    /**
     * Identifies one course package by id, name and type name.
     */
    data class ClassroomCoursePackageData(
        val packageId: Long,
        val name: String,
        val typeName: String,
    )

    /**
     * covers may contain null entries, and includedInLevel is nullable, so null is a third state
     * besides true and false.
     */
    data class ClassroomCourseGroupData(
        val typeId: Long,
        val typeName: String,
        val covers: List<String?>,
        val previews: List<String>,
        val totalCount: Int,
        val includedInLevel: Boolean?,
    )

    /**
     * goodsId and price are nullable while priceDisplay is always a String, so the UI can show the
     * price text even when no numeric price is present.
     */
    data class ClassroomActionData(
        val label: String,
        val goodsId: Long?,
        val goodsName: String,
        val price: Int?,
        val priceDisplay: String,
    )

    /**
     * Built in three places (getClassroomCourseList, getClassroomStudyRequestList and
     * toClassroomOverviewData), each clamping filteredTotal to at least 0 and page and pageSize to
     * at least 1, and each passing byStudentCount and level through.
     */
    data class ClassroomCourseListData(
        val filteredTotal: Int,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
        val byStudentCount: Boolean,
        /** 当前筛选的等级。 */
        val level: Int,
    )

    /**
     * 分页拉取开课列表；[level] 为筛选等级。
     */
    suspend fun getClassroomCourseList(
        level: Int,
        page: Int,
        pageSize: Int,
    ): ApiResult<ClassroomCourseListData> {
        // Opens the request; it is closed by the finally of the try below.
        ClientVersionRuntime.requestStarted()
        return try {
            // Named arguments are used here, so reordering the endpoint's parameters would not
            // shift the values.
            val env = SpecialtyApi.getClassroomCourseList(
                level = level,
                page = page,
                pageSize = pageSize,
            )
            // The success check is shared with the other list loaders.
            if (env.success && env.code == "0" && env.data != null) {
                // d is a local, so the mapping below needs no repeated null checks.
                val d = env.data
                // For example, pageSize 0 from the server becomes 1, while level is copied as
                // sent.
                ApiResult.Ok(
                    ClassroomCourseListData(
                        filteredTotal = d.filteredTotal.coerceAtLeast(0),
                        page = d.page.coerceAtLeast(1),
                        pageSize = d.pageSize.coerceAtLeast(1),
                        items = d.items.map { it.toClassroomCourseItem() },
                        byStudentCount = d.byStudentCount,
                        level = d.level,
                    )
                )
            } else {
                // Server message or fallback text, plus the toast.
                ApiResult.Err(env.message ?: "获取开课列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // The interrupt is rethrown before the broader branches.
            throw e
        } catch (e: CancellationException) {
            // Cancellation is rethrown.
            throw e
        } catch (e: ApiException) {
            // Reported before the two session checks.
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断当前流程
            if (e is ApiException.UnauthorizedInvalidToken) {
                // The first of two separate checks; together they have the same effect as the
                // combined condition used elsewhere.
                throw FlowInterceptException("invalid_token")
            }
            // A plain Unauthorized interrupts only when TokenManager already reports the session
            // loss as notified; otherwise it continues and becomes an Err.
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // The business code depends only on the exception type.
            val busiCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // This copy names only four kinds. Matching is by type, so only exceptions that are
            // instances of these kinds get a status, and everything else leaves httpStatus null.
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized            -> 401
                is ApiException.Forbidden               -> 403
                is ApiException.Client                  -> e.status.value
                is ApiException.Server                  -> e.status.value
                else -> null
            }
            // Carries the UI message with the resolved code and status.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = busiCode,
                httpStatus = httpStatus,
            )
        } catch (t: Throwable) {
            // Non-API failures, including errors thrown by toClassroomCourseItem.
            ClientDiagnostics.report("safeApiResult", t)
            // The generic message without code or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Closes the request on every path.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 分页拉取「求学人数」列表。
     *
     * 与 [getClassroomCourseList] 同形，只是用另一个端点。
     */
    suspend fun getClassroomStudyRequestList(
        page: Int,
        pageSize: Int,
    ): ApiResult<ClassroomCourseListData> {
        // Paired with the finally below.
        ClientVersionRuntime.requestStarted()
        return try {
            // Only paging is sent; this endpoint takes no level.
            val env = SpecialtyApi.getClassroomStudyRequestList(
                page = page,
                pageSize = pageSize,
            )
            // The success check used by every method.
            if (env.success && env.code == "0" && env.data != null) {
                val d = env.data
                // byStudentCount and level come from the response even though no level was
                // requested.
                ApiResult.Ok(
                    ClassroomCourseListData(
                        filteredTotal = d.filteredTotal.coerceAtLeast(0),
                        page = d.page.coerceAtLeast(1),
                        pageSize = d.pageSize.coerceAtLeast(1),
                        items = d.items.map { it.toClassroomCourseItem() },
                        byStudentCount = d.byStudentCount,
                        level = d.level,
                    )
                )
            } else {
                // This method's own fallback text.
                ApiResult.Err(env.message ?: "获取求学人数列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Propagated unchanged.
            throw e
        } catch (e: CancellationException) {
            // Propagated unchanged.
            throw e
        } catch (e: ApiException) {
            // Reported first.
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断当前流程
            if (e is ApiException.UnauthorizedInvalidToken) {
                // Always interrupts for an invalid token.
                throw FlowInterceptException("invalid_token")
            }
            if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                // Interrupts for a plain Unauthorized only after the session loss has been
                // notified.
                throw FlowInterceptException("invalid_token")
            }
            // Same code table as the other methods.
            val busiCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Same four-kind status mapping as getClassroomCourseList.
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized            -> 401
                is ApiException.Forbidden               -> 403
                is ApiException.Client                  -> e.status.value
                is ApiException.Server                  -> e.status.value
                else -> null
            }
            // The returned error.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = busiCode,
                httpStatus = httpStatus,
            )
        } catch (t: Throwable) {
            // The catch-all for non-API failures.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Wraps the last-course dialog built inline in getClassroomLastCourse.
     */
    data class ClassroomLastCourseData(
        val dialog: SpecialtyClassroomLastCourseUi,
    )

    /**
     * Loads details of the most recent course; all field conversion is done inline instead of in a
     * mapper.
     */
    suspend fun getClassroomLastCourse(): ApiResult<ClassroomLastCourseData> = safeApiResult {
        val env = SpecialtyApi.getClassroomLastCourse()
        /**
         * If any of the three checks fails, the method returns the Err here.
         */
        if (!env.success || env.code != "0" || env.data == null) {
            // The labelled return leaves only the lambda; the Err still passes back through
            // safeApiResult's try and finally, so requestFinished runs.
            return@safeApiResult ApiResult.Err(
                message = env.message ?: "获取上次开课详情失败",
                toast = env.toast,
            )
        }
        /**
         * The !! cannot fail here, because the null case already returned above.
         */
        val data = env.data!!
        /**
         * level is clamped to at least 1 and every count, time and gold amount to at least 0, so
         * durationMinutes -5 becomes 0. hasCourse, status and the texts are copied as sent, and
         * recipeId becomes a String.
         */
        ApiResult.Ok(
            ClassroomLastCourseData(
                dialog = SpecialtyClassroomLastCourseUi(
                    hasCourse = data.hasCourse,
                    courseId = data.courseId.coerceAtLeast(0L),
                    recipeId = data.recipeId.toString(),
                    recipeName = data.dishName,
                    level = data.level.coerceAtLeast(1),
                    classroomLevelText = data.classroomLevelText,
                    status = data.status,
                    statusText = data.statusText,
                    startAtMillis = data.startAtMillis.coerceAtLeast(0),
                    plannedEndAtMillis = data.plannedEndAtMillis.coerceAtLeast(0),
                    endedAtMillis = data.endedAtMillis.coerceAtLeast(0),
                    durationMinutes = data.durationMinutes.coerceAtLeast(0),
                    taughtStudentCount = data.taughtStudentCount.coerceAtLeast(0),
                    stealStudentCount = data.stealStudentCount.coerceAtLeast(0),
                    remainingSeatCount = data.remainingSeatCount.coerceAtLeast(0),
                    totalSeatCount = data.totalSeatCount.coerceAtLeast(0),
                    tuitionGoldPerStudent = data.tuitionGoldPerStudent.coerceAtLeast(0L),
                    taxGoldPerStudent = data.taxGoldPerStudent.coerceAtLeast(0L),
                    incomeGoldPerStudent = data.incomeGoldPerStudent.coerceAtLeast(0L),
                    totalTuitionGold = data.totalTuitionGold.coerceAtLeast(0L),
                    totalTaxGold = data.totalTaxGold.coerceAtLeast(0L),
                    totalIncomeGold = data.totalIncomeGold.coerceAtLeast(0L),
                    promotedCount = data.promotedCount.coerceAtLeast(0),
                    taoliValue = data.taoliValue.coerceAtLeast(0L),
                    hintText = data.hintText,
                    iconUrl = data.iconUrl,
                ),
            ),
        )
    }

    // Runs a request between requestStarted/requestFinished and maps failures to ApiResult.Err;
    // invalid-token failures are rethrown as FlowInterceptException.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Because the function is inline, block is inlined into each suspend caller and may itself
        // call suspend functions even though its type is not suspend.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // block runs exactly once, and its ApiResult is returned as is when it does not
                // throw.
                block()
            } catch (e: FlowInterceptException) {
                // Rethrows interrupts raised inside block.
                throw e
            } catch (e: CancellationException) {
                // Cancellation is never turned into an Err.
                throw e
            } catch (e: ApiException) {
                // Reported with the tag that the inline copies in this class also use.
                ClientDiagnostics.report("safeApiResult", e)
                // This combines on one line the two session conditions used everywhere.
                if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                    throw FlowInterceptException("invalid_token")
                }
                // Builds the error in one expression. The status table here names Unauthorized,
                // Forbidden, Client and Server only, and matches by type.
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
                        is ApiException.Unauthorized -> 401
                        is ApiException.Forbidden -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                // Catches failures thrown by block that are not ApiException, such as
                // NumberFormatException from an id parse.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic text without code or status.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request whether block returned normally, returned with a labelled return,
            // or threw.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the start-course dialog for a recipe. stamina is computed twice from the same value,
     * once for the wrapper and once for dialog.staminaOwnedCount, so the two always agree.
     */
    suspend fun getClassroomStartDialog(recipeId: String): ApiResult<ClassroomStartDialogData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // recipeId is sent as a String; no parse happens here, unlike classroomStart.
                val env = SpecialtyApi.getClassroomStartDialog(recipeId)
                val d = env.data
                // d is a local val, so the null check lets the mapping below use it directly.
                if (env.success && env.code == "0" && d != null) {
                    // Server values are clamped for display. Negative counts, gold amounts and
                    // timestamps become 0, while level, required counts and duration stay at least
                    // 1, so a required count of 0 shows as 1.
                    ApiResult.Ok(
                        ClassroomStartDialogData(
                            stamina = d.stamina.toInt().coerceAtLeast(0),
                            dialog = SpecialtyClassroomStartDialogUi(
                                recipeId = d.recipeId.toString(),
                                recipeName = d.dishName,
                                level = d.level.coerceAtLeast(1),
                                couponName = d.fragmentGoodsName,
                                couponNeedCount = d.fragmentRequiredCount.coerceAtLeast(1),
                                couponOwnedCount = d.fragmentOwnedCount.coerceAtLeast(0),
                                staminaNeedCount = d.staminaRequiredCount.coerceAtLeast(1),
                                staminaOwnedCount = d.stamina.toInt().coerceAtLeast(0),
                                maxStudentCount = d.maxStudentCount.coerceAtLeast(0),
                                tuitionGoldPerStudent = d.tuitionGoldPerStudent.coerceAtLeast(0L),
                                taxGoldPerStudent = d.taxGoldPerStudent.coerceAtLeast(0L),
                                incomeGoldPerStudent = d.incomeGoldPerStudent.coerceAtLeast(0L),
                                endAtMillis = d.endAtMillis.coerceAtLeast(0L),
                                openLimitEndAtMillis = d.openLimitEndAtMillis.coerceAtLeast(0L),
                                durationHours = d.durationHours.coerceAtLeast(1),
                                canStart = d.canStart,
                                hintText = d.hintText,
                                iconUrl = d.iconUrl,
                                couponIconUrl = d.fragmentGoodsIconUrl
                            )
                        )
                    )
                } else {
                    // Server message or fallback text, plus the toast.
                    ApiResult.Err(message = env.message ?: "获取开课弹窗失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // Propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Propagated untouched.
                throw e
            } catch (e: ApiException) {
                // Reported before classification.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session loss was already notified,
                // is handed to the flow interceptor instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Only the two session conditions reach this throw.
                    throw FlowInterceptException("invalid_token")
                }
                // Computed once for the Err below.
                val message = e.toUiMessage()
                // Code strings by exception type.
                val businessCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // The first matching type decides the status.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Returned as the method result.
                ApiResult.Err(message = message, code = businessCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Catches mapping failures in the dialog build above as well.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Starts a course. recipeId is parsed with toLong inside the try, so a non-numeric value
     * becomes the generic Err without a request being sent.
     */
    suspend fun classroomStart(recipeId: String): ApiResult<ClassroomStartData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request is built from the parsed Long.
                val req = SpecialtyClassroomStartRequest(recipeId = recipeId.toLong())
                // A single call; its envelope decides the outcome.
                val env = SpecialtyApi.classroomStart(req)
                val d = env.data
                // d is a local val, smart-cast after the null check.
                if (env.success && env.code == "0" && d != null) {
                    // Success bundles the message, stamina clamped to at least 0, owned fragments
                    // clamped to at least 0, the mapped active course and a refreshed overview.
                    ApiResult.Ok(
                        ClassroomStartData(
                            message = d.message,
                            stamina = d.stamina.toInt().coerceAtLeast(0),
                            fragmentOwnedCount = d.fragmentOwnedCount.coerceAtLeast(0),
                            activeCourse = d.activeCourse.toUi(),
                            overview = d.overview.toClassroomOverviewData()
                        )
                    )
                } else {
                    // This is the only method that puts env.code into the Err for a server-side
                    // failure, so callers can branch on the server's own code as well as the
                    // message.
                    ApiResult.Err(
                        message = env.message ?: "开课失败",
                        toast = env.toast,
                        code = env.code
                    )
                }
            } catch (e: FlowInterceptException) {
                // Propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Propagated untouched.
                throw e
            } catch (e: ApiException) {
                // Reported first.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session loss was already notified,
                // is handed to the flow interceptor instead of being shown as an error.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The session interrupt.
                    throw FlowInterceptException("invalid_token")
                }
                // The display text for the exception.
                val message = e.toUiMessage()
                // The business code depends on the exception type only.
                val businessCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // The HTTP status grouping.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Returned as the method result.
                ApiResult.Err(message = message, code = businessCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Also catches the NumberFormatException from toLong.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 特产仓库。
     */
    data class ClassroomPromoDialogData(val dialog: SpecialtyClassroomPromoDialogUi)

    /** 获取课堂宣传弹窗。 */
    suspend fun getClassroomPromoDialog(): ApiResult<ClassroomPromoDialogData> = safeApiResult {
        /**
         * The explicit Envelope type makes env.data a SpecialtyClassroomPromoDialogResponse, so
         * the toUi call below resolves to the promo-dialog mapper.
         */
        val env: Envelope<SpecialtyClassroomPromoDialogResponse> =
            SpecialtyApi.getClassroomPromoDialog()
        /**
         * A subject-less when: the first branch whose condition is true wins, and else takes every
         * failed check.
         */
        when {
            env.success && env.code == "0" && env.data != null ->
                ApiResult.Ok(ClassroomPromoDialogData(dialog = env.data.toUi()))
            else ->
                ApiResult.Err(
                    env.message ?: "获取宣传弹窗失败",
                    toast = env.toast,
                )
        }
    }

    /** 执行课堂宣传，返回提示、宣传弹窗与当前课程。 */
    suspend fun classroomPromote(): ApiResult<ClassroomPromoteData> = safeApiResult {
        // The type argument is nullable, and the env.data null check in the branch below guards
        // both the missing-field and the null-value case.
        val env: Envelope<SpecialtyClassroomPromoteResponse?> = SpecialtyApi.classroomPromote()
        when {
            // On success, the promo dialog and the active course are each mapped by their own toUi
            // overload.
            env.success && env.code == "0" && env.data != null ->
                ApiResult.Ok(
                    ClassroomPromoteData(
                        message = env.data.message,
                        dialog = env.data.promo.toUi(),
                        activeCourse = env.data.activeCourse.toUi(),
                    ),
                )
            else ->
                ApiResult.Err(
                    env.message ?: "宣传失败",
                    toast = env.toast,
                )
        }
    }

    /**
     * Stops the active course and returns the server message with a refreshed overview.
     */
    suspend fun classroomStop(): ApiResult<ClassroomStopData> {
        ClientVersionRuntime.requestStarted()
        // The outer try exists only for the finally.
        try {
            return try {
                // let keeps the response in scope only for this mapping.
                SpecialtyApi.classroomStop().let { response ->
                    val data = response.data
                    // data is a local val, so the null check smart-casts it.
                    if (response.success && response.code == "0" && data != null) {
                        // The overview is built by toClassroomOverviewData, the same mapper used
                        // by the other overview-returning calls.
                        ApiResult.Ok(
                            ClassroomStopData(
                                message = data.message,
                                overview = data.overview.toClassroomOverviewData(),
                            ),
                        )
                    } else {
                        // Server message or fallback text, plus the toast.
                        ApiResult.Err(message = response.message ?: "停课失败", toast = response.toast)
                    }
                }
            } catch (e: FlowInterceptException) {
                // Propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Propagated untouched.
                throw e
            } catch (e: ApiException) {
                // Reported before classification.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The session interrupt.
                    throw FlowInterceptException("invalid_token")
                }
                // The display text.
                val message = e.toUiMessage()
                // Code by exception type.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Status by exception type.
                val status = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Returned as the method result.
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                // The catch-all branch.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Lists the students of a course, 50 per page unless pageSize is given. courseId is nullable
     * and forwarded as is.
     */
    suspend fun getClassroomStudents(courseId: Long?, page: Int, pageSize: Int = 50): ApiResult<ClassroomStudentsData> {
        ClientVersionRuntime.requestStarted()
        try {
            // The outer try carries the finally; the inner try yields the result.
            return try {
                // All three arguments go positionally to the endpoint.
                SpecialtyApi.getClassroomStudents(courseId, page, pageSize).let { response ->
                    val data = response.data
                    // data is a local val, so the mapping below needs no further null checks.
                    if (response.success && response.code == "0" && data != null) {
                        // Counts are clamped to at least 0 and page and pageSize to at least 1.
                        // Each student's ids, gold amounts and studiedAtMillis are clamped to at
                        // least 0, so a tuitionGold of -10 becomes 0; names and status text are
                        // copied as sent.
                        ApiResult.Ok(
                            ClassroomStudentsData(
                                activeCourse = data.activeCourse.toUi(),
                                totalCount = data.totalCount.coerceAtLeast(0),
                                normalStudentCount = data.normalStudentCount.coerceAtLeast(0),
                                stealStudentCount = data.stealStudentCount.coerceAtLeast(0),
                                page = data.page.coerceAtLeast(1),
                                pageSize = data.pageSize.coerceAtLeast(1),
                                items = data.items.map { item ->
                                    SpecialtyClassroomStudent(
                                        recordId = item.recordId.coerceAtLeast(0L),
                                        learnerRestId = item.learnerRestId.coerceAtLeast(0L),
                                        learnerName = item.learnerName,
                                        statusText = item.statusText,
                                        tuitionGold = item.tuitionGold.coerceAtLeast(0L),
                                        teacherIncomeGold = item.teacherIncomeGold.coerceAtLeast(0L),
                                        studiedAtMillis = item.studiedAtMillis.coerceAtLeast(0L),
                                    )
                                },
                            ),
                        )
                    } else {
                        // Server message or fallback text, plus the toast.
                        ApiResult.Err(message = response.message ?: "获取学员列表失败", toast = response.toast)
                    }
                }
            } catch (e: FlowInterceptException) {
                // Propagated untouched.
                throw e
            } catch (e: CancellationException) {
                // Propagated untouched.
                throw e
            } catch (e: ApiException) {
                // Reported first.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized call after the session was already reported, ends the flow
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The session interrupt.
                    throw FlowInterceptException("invalid_token")
                }
                // The display text.
                val message = e.toUiMessage()
                // Code by exception type.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Status by exception type.
                val status = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Returned as the method result.
                ApiResult.Err(message = message, code = code, httpStatus = status)
            } catch (t: Throwable) {
                // The catch-all branch.
                ClientDiagnostics.report("safeApiResult", t)
                // The generic message.
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // Closes the request.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Shared by getClassroomOverview, classroomUpgrade, classroomStart and classroomStop. The
     * constructor arguments are positional and must follow ClassroomOverviewData's field order;
     * several neighbours share a type, so a reordering there would still compile while shifting
     * values.
     */
    private fun SpecialtyClassroomOverviewResponse.toClassroomOverviewData(): ClassroomOverviewData {
        // When requiredCertificate is null, its five fields become 0, 0L, an empty goodsCode, an
        // empty goodsName and 0; when it is present, targetLevel -2 also becomes 0.
        // classroomLevelText and maxLevelReached are passed both at the top level and inside
        // stats, and courseList is mapped only when present.
        return ClassroomOverviewData(
            opened,
            classroomLevelText,
            maxLevelReached,
            teacherCertCount.coerceAtLeast(0),
            requiredCertificate?.targetLevel?.coerceAtLeast(0) ?: 0,
            requiredCertificate?.ownedGoodsId?.coerceAtLeast(0L) ?: 0L,
            requiredCertificate?.goodsCode.orEmpty(),
            requiredCertificate?.goodsName.orEmpty(),
            requiredCertificate?.ownedCount?.coerceAtLeast(0) ?: 0,
            SpecialtyClassroomStats(
                classroomLevel = classroomLevel.coerceAtLeast(0),
                classroomLevelText = classroomLevelText,
                maxLevelReached = maxLevelReached,
                openClassCount = openClassCount.coerceAtLeast(0),
                openClassRevenue = openClassRevenue.coerceAtLeast(0L),
                totalStudents = totalStudents.coerceAtLeast(0),
                taoliValue = taoliValue.coerceAtLeast(0L)
            ),
            activeCourse?.toUi(),
            emptyIconUrl,
            nextOpenAtMillis.coerceAtLeast(0L),
            openCooldownBlocked,
            courseList?.let { content ->
                ClassroomCourseListData(
                    content.filteredTotal.coerceAtLeast(0),
                    content.page.coerceAtLeast(1),
                    content.pageSize.coerceAtLeast(1),
                    content.items.map { item -> item.toClassroomCourseItem() },
                    content.byStudentCount,
                    content.level
                )
            }
        )
    }

    /**
     * Only the exact string "TEACHER_LIST" selects TeacherList; every other mode value falls back
     * to Broadcast. totalPages is clamped to at least 1, so a result with filteredTotal 0 still
     * reports one page.
     */
    private fun SpecialtySeekDialogResponse.toUi(): SpecialtySeekMatchDialogUi =
        SpecialtySeekMatchDialogUi(
            recipeId = recipeId.toString(),
            dishName = dishName,
            level = level.coerceAtLeast(1),
            headerIconUrl = headerIconUrl,
            requestIconUrl = requestIconUrl,
            mode = when (mode) {
                "TEACHER_LIST" -> SpecialtySeekMatchDialogMode.TeacherList
                else -> SpecialtySeekMatchDialogMode.Broadcast
            },
            teachers = teachers.map { teacher ->
                SpecialtySeekTeacherUi(
                    teacher.noticeId.coerceAtLeast(0L),
                    teacher.teacherRestId.coerceAtLeast(0L),
                    teacher.courseId.coerceAtLeast(0L),
                    teacher.teacherName,
                    teacher.avatarUrl,
                    teacher.avatarFrameUrl,
                    teacher.statusText,
                    teacher.subtitle,
                    teacher.promotedAtMillis.coerceAtLeast(0L),
                    teacher.endAtMillis.coerceAtLeast(0L)
                )
            },
            currentPage = page.coerceAtLeast(1),
            pageSize = pageSize.coerceAtLeast(1),
            filteredTotal = filteredTotal.coerceAtLeast(0),
            totalPages = totalPages.coerceAtLeast(1),
            requested = requested,
            requestStatus = requestStatus,
            requestedAtMillis = requestedAtMillis.coerceAtLeast(0L),
            goodsCode = goodsCode,
            goodsName = goodsName,
            goodsIconUrl = goodsIconUrl,
            ownedCount = ownedCount.coerceAtLeast(0),
            requiredCount = requiredCount.coerceAtLeast(0),
            freeRemainingCount = freeRemainingCount,
            freeQuotaText = freeQuotaText,
            requestCostText = requestCostText,
            requestButtonText = requestButtonText,
            studyRequirementText = studyRequirementText,
            starEnough = starEnough,
            learned = learned,
            canRequest = canRequest,
            hintText = hintText,
        )

    /**
     * Unlike the dialog mappers, level is copied without a clamp here, while ids, times, seat
     * counts and taoliValue are clamped to at least 0.
     */
    private fun SpecialtyClassroomActiveCourseResponse.toUi(): SpecialtyClassroomActiveCourse =
        SpecialtyClassroomActiveCourse(
            courseId = courseId.coerceAtLeast(0L),
            recipeId = recipeId.toString(),
            recipeName = dishName,
            startAtMillis = startAtMillis.coerceAtLeast(0L),
            endAtMillis = endAtMillis.coerceAtLeast(0L),
            taughtStudentCount = taughtStudentCount.coerceAtLeast(0),
            remainingSeatCount = remainingSeatCount.coerceAtLeast(0),
            totalSeatCount = totalSeatCount.coerceAtLeast(0),
            promoButtonText = promoButtonText,
            iconUrl = iconUrl,
            level = level,
            status = status,
            statusText = statusText,
            canStop = canStop,
            canPromote = canPromote,
            taoliValue = taoliValue.coerceAtLeast(0L)
        )

    /**
     * level is clamped to at least 1, while the promotion counts only to at least 0.
     */
    private fun SpecialtyClassroomPromoDialogResponse.toUi(): SpecialtyClassroomPromoDialogUi =
        SpecialtyClassroomPromoDialogUi(
            courseId = courseId.coerceAtLeast(0L),
            recipeId = recipeId.toString(),
            recipeName = dishName,
            level = level.coerceAtLeast(1),
            goodsCode = goodsCode,
            goodsName = goodsName,
            goodsIconUrl = goodsIconUrl,
            ownedCount = ownedCount.coerceAtLeast(0),
            requiredCount = requiredCount.coerceAtLeast(0),
            promoButtonText = promoButtonText,
            promoCostText = promoCostText,
            promotedCount = promotedCount.coerceAtLeast(0),
            maxPromoteCount = maxPromoteCount.coerceAtLeast(0),
            remainingPromoteCount = remainingPromoteCount.coerceAtLeast(0),
            effectiveEndAtMillis = effectiveEndAtMillis.coerceAtLeast(0L),
            canPromote = canPromote,
            hintText = hintText,
        )

  /**
   * stamina sits both here and inside dialog as staminaOwnedCount; getClassroomStartDialog fills
   * both from the same value.
   */
  data class ClassroomStartDialogData(val stamina: Int, val dialog: SpecialtyClassroomStartDialogUi)
  /**
   * classroomLevelText and maxLevelReached are private to this class, but the same values are
   * readable through stats, which toClassroomOverviewData fills from the same fields.
   */
  data class ClassroomOverviewData(
    val opened: Boolean,
    private val classroomLevelText: String,
    private val maxLevelReached: Boolean,
    val teacherCertCount: Int,
    val requiredCertificateTargetLevel: Int,
    val requiredCertificateGoodsId: Long,
    val requiredCertificateGoodsCode: String,
    val requiredCertificateGoodsName: String,
    val requiredCertificateOwnedCount: Int,
    val stats: SpecialtyClassroomStats,
    val activeCourse: SpecialtyClassroomActiveCourse?,
    val emptyIconUrl: String,
    val nextOpenAtMillis: Long,
    val openCooldownBlocked: Boolean,
    val courseList: ClassroomCourseListData?,
  )
  /**
   * activeCourse is non-null, so a successful students response always includes the course it
   * belongs to.
   */
  data class ClassroomStudentsData(
    val activeCourse: SpecialtyClassroomActiveCourse,
    val totalCount: Int,
    val normalStudentCount: Int,
    val stealStudentCount: Int,
    val page: Int,
    val pageSize: Int,
    val items: List<SpecialtyClassroomStudent>,
  )
  /**
   * activeCourse is private to this class; message, stamina, fragments and overview are public.
   */
  data class ClassroomStartData(
    val message: String,
    val stamina: Int,
    val fragmentOwnedCount: Int,
    private val activeCourse: SpecialtyClassroomActiveCourse,
    val overview: ClassroomOverviewData,
  )
  /**
   * The message and the refreshed overview after an upgrade.
   */
  data class ClassroomUpgradeData(val message: String, val overview: ClassroomOverviewData)
  /**
   * The message and the refreshed overview after stopping a course.
   */
  data class ClassroomStopData(val message: String, val overview: ClassroomOverviewData)
  /**
   * dialog is private to this class, while message and activeCourse are public.
   */
  data class ClassroomPromoteData(
    val message: String,
    private val dialog: SpecialtyClassroomPromoDialogUi,
    val activeCourse: SpecialtyClassroomActiveCourse,
  )

    /**
     * The learn, seek and cook sections of the overview; seek reuses OverviewProgressData, so its
     * learnedCount holds the seek section's count.
     */
    data class OverviewData(
        val learn: OverviewProgressData,
        val seek: OverviewProgressData,
        val cook: OverviewCookData,
    )

    /**
     * Counts are copied from the server without clamping.
     */
    data class OverviewProgressData(
        val learnedCount: Int,
        val totalCount: Int,
    )

    /**
     * Holds the cook section of the overview: a count and a record icon URL.
     */
    data class OverviewCookData(
        val bestCookedDaoCount: Int,
        val recordIconUrl: String,
    )

    /**
     * Filled by both getSeekList and getLearnList, neither of which clamps any of these fields.
     */
    data class LearnListData(
        val totalCount: Int,
        val learnedCount: Int,
        val filteredTotal: Int,
        val seekEmptyMode: String,
        val seekEmptyIconUrl: String,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
        val emptyIconUrl: String,
        val learnEmptyMode: String,
    )

    /**
     * Filled only by getCookList, with counts of at least 0 and page and pageSize of at least 1.
     */
    data class CookListData(
        val totalCount: Int,
        val learnedCount: Int,
        val filteredTotal: Int,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
    )



    /**
     * Built positionally in cookExecute. currentDish and activeDish share a type, so swapping
     * their order here would still compile while exchanging the values.
     */
    data class CookExecuteData(
        val mode: String,
        val message: String,
        val currentDish: SpecialtyCookOccupiedDishUi?,
        val resultDialog: SpecialtyCookResultDialogUi?,
        val activeDish: SpecialtyCookOccupiedDishUi?,
        val cookDetail: SpecialtyCookDishDetail?,
    )


    /**
     * message plus the dialog refreshed after a seek request.
     */
    data class SeekRequestData(
        val message: String,
        val dialog: SpecialtySeekMatchDialogUi,
    )





    /**
     * Loads the learn, seek and cook summary. The return statements sit inside the try, and the
     * finally still runs after each of them.
     */
    suspend fun getOverview(): ApiResult<OverviewData> {
        ClientVersionRuntime.requestStarted()
        // A single try with the finally; there is no inner try in this method.
        try {
            val env = SpecialtyApi.getOverview()
            // An early return for any failed check; the fallback text is used only when message is
            // null.
            if (!env.success || env.code != "0" || env.data == null) {
                return ApiResult.Err(
                    message = env.message ?: "获取特色菜概览失败",
                    toast = env.toast
                )
            }
            // The smart-cast data, read after the early return above.
            val data = env.data
            // The counts and the icon URL are copied as sent, with no clamping.
            return ApiResult.Ok(
                OverviewData(
                    learn = OverviewProgressData(
                        learnedCount = data.learn.learnedCount,
                        totalCount = data.learn.totalCount
                    ),
                    seek = OverviewProgressData(
                        learnedCount = data.seek.learnedCount,
                        totalCount = data.seek.totalCount
                    ),
                    cook = OverviewCookData(
                        bestCookedDaoCount = data.cook.bestCookedDaoCount,
                        recordIconUrl = data.cook.recordIconUrl
                    )
                )
            )
        } catch (e: FlowInterceptException) {
            // Propagated untouched.
            throw e
        } catch (e: CancellationException) {
            // Propagated untouched.
            throw e
        } catch (e: ApiException) {
            // Reported before classification.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // The session interrupt.
                throw FlowInterceptException("invalid_token")
            }
            // The display text.
            val message = e.toUiMessage()
            // Code by exception type.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Status by exception type.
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
            // The error is returned directly from the catch block.
            return ApiResult.Err(
                message = message,
                code = errorCode,
                httpStatus = httpStatus
            )
        } catch (t: Throwable) {
            // The catch-all branch.
            ClientDiagnostics.report("safeApiResult", t)
            // The generic message.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs after every return above.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same shape and mapping as getSeekList, but calls the learn-list endpoint with named
     * arguments and uses early returns.
     */
    suspend fun getLearnList(
        tab: String,
        page: Int,
        pageSize: Int
    ): ApiResult<LearnListData> {
        ClientVersionRuntime.requestStarted()
        try {
            // Named arguments keep the values aligned even if the endpoint's parameter order
            // changes.
            val env = SpecialtyApi.getLearnList(tab = tab, page = page, pageSize = pageSize)
            // An early Err when any of the three conditions fails.
            if (!env.success || env.code != "0" || env.data == null) {
                return ApiResult.Err(
                    message = env.message ?: "获取特色菜列表失败",
                    toast = env.toast
                )
            }
            // The smart-cast data.
            val data = env.data
            // Fields are copied as sent; only the items go through toSpecialtyRecipeItem.
            return ApiResult.Ok(
                LearnListData(
                    totalCount = data.totalCount,
                    learnedCount = data.learnedCount,
                    filteredTotal = data.filteredTotal,
                    seekEmptyMode = data.seekEmptyMode,
                    seekEmptyIconUrl = data.seekEmptyIconUrl,
                    page = data.page,
                    pageSize = data.pageSize,
                    items = data.items.map { item -> item.toSpecialtyRecipeItem() },
                    emptyIconUrl = data.emptyIconUrl,
                    learnEmptyMode = data.learnEmptyMode
                )
            )
        } catch (e: FlowInterceptException) {
            // Propagated untouched.
            throw e
        } catch (e: CancellationException) {
            // Propagated untouched.
            throw e
        } catch (e: ApiException) {
            // Reported before classification.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already flagged, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // The session interrupt.
                throw FlowInterceptException("invalid_token")
            }
            // The display text.
            val message = e.toUiMessage()
            // Code by exception type.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Status by exception type.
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
            // Returned directly from the catch block.
            return ApiResult.Err(
                message = message,
                code = errorCode,
                httpStatus = httpStatus
            )
        } catch (t: Throwable) {
            // The catch-all branch.
            ClientDiagnostics.report("safeApiResult", t)
            // The generic message.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Closes the request after every return.
            ClientVersionRuntime.requestFinished()
        }
    }
}




