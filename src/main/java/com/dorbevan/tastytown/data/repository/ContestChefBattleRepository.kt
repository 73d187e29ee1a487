/*
 * Wraps every cooking-contest endpoint of ContestChefBattleApi in the same request envelope and
 * turns each response into an ApiResult holding a UI model. Each public method marks a request as
 * started, calls one endpoint, accepts the body only when the envelope reports success with code
 * "0" and carries data, and otherwise returns an error with the server's message or a fixed
 * fallback text. Exceptions are sorted: interception and cancellation propagate, ApiException
 * subtypes become errors carrying a code and HTTP status, and anything else becomes a generic
 * error. The two gift-pack lookups first fetch a reference and then load the pack through
 * GiftPackRepository, overlaying the button state and status message from that reference.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ContestChefBattleApi
import com.dorbevan.tastytown.data.network.mapper.applyToContest
import com.dorbevan.tastytown.data.network.mapper.toBattleRecordDetailUi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.mapper.ContestChefBattleSignupDialogMapped
import com.dorbevan.tastytown.data.network.model.ContestChefBattleGiftPackReferenceResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestAreaUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRoundRewardSummaryUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRuleSectionUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRulesUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestSignatureDishUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestSignupHintsUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestSignupDialogUiState
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import java.util.concurrent.CancellationException

/**
 * Holds no state of its own beyond a gift-pack repository. Every public method is a suspend
 * function that returns an ApiResult instead of throwing, except for FlowInterceptException and
 * CancellationException, which callers must be ready to receive. The catch chain is repeated in
 * each method, so a change to the code or status mapping has to be made in every method to keep
 * their errors consistent.
 */
class ContestChefBattleRepository {
    /**
     * Created per instance and used only by loadGiftPack. getPrizeDetail and getRewardDetail
     * depend on it for their second request.
     */
    private val giftPacks = GiftPackRepository()

    /**
     * Fetches the contest rules and copies the title and each section's title and items into UI
     * types in server order. An empty section list gives rules with no sections, not an error.
     */
    suspend fun getRules(): ApiResult<CookingContestRulesUi> {
        // Paired with requestFinished in the finally block, so every start is matched by exactly
        // one finish whether the method returns, returns an error, or rethrows.
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getRules()
            val data = env.data
            // All three checks must pass. For example, success true with code "0" but data null
            // still falls to the error branch, and so does success true with any code other than
            // "0". The non-null check also lets data be used without further null handling.
            return if (env.success && env.code == "0" && data != null) {
                // Sections are mapped one to one; the items of a section are passed through
                // unchanged, not copied or filtered here.
                ApiResult.Ok(
                    CookingContestRulesUi(
                        data.title,
                        data.sections.map { section -> CookingContestRuleSectionUi(section.title, section.items) }
                    )
                )
            } else {
                // The server's message takes priority; the fixed text is used only when message is
                // null. The envelope's toast is forwarded so the caller can decide how to present
                // it.
                ApiResult.Err(env.message ?: "获取厨艺大赛规则失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            // Must come before the ApiException and Throwable clauses. Otherwise the catch-all
            // would swallow an interception raised deeper in the call and turn it into an ordinary
            // error result.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates. The coroutines library's
            // CancellationException is an alias of this class, so without this clause the
            // Throwable catch would turn a cancelled call into an error result.
            throw e
        } catch (e: ApiException) {
            // Every ApiException is reported, including the ones that go on to become an
            // interception below.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an expired session already shown to the user, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Thrown from inside a catch block, so the sibling catch clauses of this try do
                // not handle it and it leaves the method. The finally block still runs first.
                throw FlowInterceptException("invalid_token")
            }
            // The user-facing text comes from the exception itself, not from any response
            // envelope, because none was received.
            val message = e.toUiMessage()
            // Only these four subtypes get a code string; every other ApiException gets a null
            // code. For example, IpRestricted yields "200005" and Forbidden yields null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Session-related subtypes collapse to 401 and access-related ones to 403, while
            // Client and Server pass through their own status value. For example, IpRestricted
            // gives code "200005" with status 403, and WeatherChanged gives code "200004" with a
            // null status.
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // Unlike the envelope error branch, no toast is set here.
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Catches everything left, including errors thrown while mapping a successful body.
            // The caller receives only the fixed generic text, with no code, status or toast, so
            // the cause is visible only in the diagnostics report.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs after any return or rethrow above, keeping the started and finished calls
            // balanced.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the contest page and merges it into the state the caller already holds. On any failure
     * the caller's state is not touched, because only an error is returned.
     */
    suspend fun getPage(current: CookingContestUiState): ApiResult<CookingContestUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getPage()
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The mapper receives the caller's current state, so the result is derived from it
                // rather than built from the response alone.
                ApiResult.Ok(data.applyToContest(current))
            } else {
                ApiResult.Err(env.message ?: "获取厨艺大赛失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // From here on the handling is the same as in getRules, clause for clause.
            ClientDiagnostics.report("safeApiResult", e)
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
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken,
                is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Signs the player up and returns both the updated contest state and the asset data from the
     * same response. The endpoint takes no arguments, so what is signed up for is decided by the
     * server.
     */
    suspend fun signup(current: CookingContestUiState): ApiResult<AssetOperationResult<CookingContestUiState>> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.signup()
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The state is built from current exactly as in getPage, then wrapped together
                // with data.assets, so a caller can refresh the contest view and the player's
                // assets from a single result.
                ApiResult.Ok(assetOperation(data.applyToContest(current), data.assets))
            } else {
                ApiResult.Err(env.message ?: "厨艺大赛报名失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches everything the signup dialog shows and flattens the nested response into one dialog
     * state. The player's current energy amount is returned beside that state, not inside it.
     */
    suspend fun getSignupDialog(): ApiResult<ContestChefBattleSignupDialogMapped> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getSignupDialog()
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // Fields are copied one to one, and the first constructor argument is fixed to
                // true for every successful load. Issue fields are passed positionally, so their
                // order must match CookingContestIssueUi's constructor order if either side
                // changes.
                ApiResult.Ok(
                    ContestChefBattleSignupDialogMapped(
                        CookingContestSignupDialogUiState(
                            true,
                            issue = CookingContestIssueUi(
                                data.issue.issueStatus,
                                data.issue.issueName,
                                data.issue.signupStatus,
                                data.issue.statusText,
                                data.issue.signupEndTime,
                                data.issue.timeText,
                                data.issue.resultPublishTime,
                                data.issue.resultPublishTimeText,
                                data.issue.countdownTargetTime,
                                data.issue.countdownPrefix,
                                data.issue.hintText,
                                data.issue.signupButtonText,
                                data.issue.signupEnabled,
                                data.issue.disabledReason,
                                data.issue.nextRefreshTime
                            ),
                            area = CookingContestAreaUi(data.area.areaName, data.area.levelRangeText),
                            signupCost = data.energy.signupCost,
                            energyEnough = data.energy.enough,
                            signatureDish = CookingContestSignatureDishUi(
                                data.signatureDish.displayText,
                                data.signatureDish.iconUrl,
                                data.signatureDish.available
                            ),
                            hints = CookingContestSignupHintsUi(
                                data.signupDialog.noSpecialRecipeHintText,
                                data.signupDialog.noticeText,
                                data.signupDialog.title,
                                data.signupDialog.subtitleText
                            )
                        ),
                        data.energy.currentAmount
                    )
                )
            } else {
                ApiResult.Err(env.message ?: "获取报名信息失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads one page of past contests. page and pageSize are sent to the endpoint unchanged, with
     * no range check here, so zero or negative values are left to the server.
     */
    suspend fun getHistory(
        page: Int,
        pageSize: Int
    ): ApiResult<CookingContestHistoryUiState> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getHistory(page, pageSize)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The whole history response, including paging, is converted by the toUiState
                // mapper.
                ApiResult.Ok(data.toUiState())
            } else {
                ApiResult.Err(env.message ?: "获取往届赛况失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Resolves a prize for one issue and tier in two requests. The contest endpoint returns only a
     * reference, and loadGiftPack fetches the actual pack detail through GiftPackRepository.
     */
    suspend fun getPrizeDetail(
        issueId: Long,
        tierCode: String
    ): ApiResult<GiftPackDetail> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getPrizeDetail(issueId, tierCode)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                // The second request runs inside this try, so an exception it throws goes through
                // the same catch chain. An error result it returns is passed on unchanged rather
                // than replaced by this method's fallback text.
                loadGiftPack(data)
            } else {
                ApiResult.Err(env.message ?: "获取奖品礼包失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same two-step lookup as getPrizeDetail, keyed by a reward id instead of an issue and tier.
     * The pack's button state comes from the reference, so it reflects this reward's own claim
     * status.
     */
    suspend fun getRewardDetail(rewardId: Long): ApiResult<GiftPackDetail> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getRewardDetail(rewardId)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                loadGiftPack(data)
            } else {
                ApiResult.Err(env.message ?: "获取领奖礼包失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims one contest reward by id and maps the response with toUi. A repeated claim is judged
     * by the server and comes back through the envelope error branch if it is rejected.
     */
    suspend fun claimReward(rewardId: Long): ApiResult<CookingContestClaimRewardUi> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.claimReward(rewardId)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toUi())
            } else {
                ApiResult.Err(env.message ?: "领取厨艺大赛奖励失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the full record of one contest battle by id and maps it to the shared battle record
     * detail model.
     */
    suspend fun getDetail(recordId: Long): ApiResult<BattleRecordDetailUi> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.getDetail(recordId)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toBattleRecordDetailUi())
            } else {
                ApiResult.Err(env.message ?: "获取厨艺大赛详情失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims a round reward by id through its own endpoint and returns a round summary rather than
     * the claim result that claimReward returns.
     */
    suspend fun claimRoundReward(
        rewardId: Long
    ): ApiResult<CookingContestRoundRewardSummaryUi> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = ContestChefBattleApi.claimRoundReward(rewardId)
            val data = env.data
            return if (env.success && env.code == "0" && data != null) {
                ApiResult.Ok(data.toUi())
            } else {
                ApiResult.Err(env.message ?: "补领厨艺大赛道具失败", toast = env.toast)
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
            val message = e.toUiMessage()
            val code = when (e) {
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
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Turns a gift-pack reference into a full pack detail. It fetches the detail by goods code,
     * then overwrites two fields from the reference and keeps all other fields as
     * GiftPackRepository returned them.
     */
    private suspend fun loadGiftPack(
        reference: ContestChefBattleGiftPackReferenceResponse
    ): ApiResult<GiftPackDetail> {
        // Button states match exact strings only. "Claimable" and "Claimed" map to their states,
        // and any other value, including "claimed" in lower case, becomes KnowIt. An error from
        // the lookup is returned as the same object, so its message, code and toast reach the
        // caller untouched.
        return when (val detail = giftPacks.getDetail(reference.goodsCode)) {
            is ApiResult.Ok -> ApiResult.Ok(
                detail.data.copy(
                    buttonState = when (reference.buttonState) {
                        "Claimable" -> GiftPackButtonState.Claimable
                        "Claimed" -> GiftPackButtonState.Claimed
                        else -> GiftPackButtonState.KnowIt
                    },
                    statusMessage = reference.statusMessage
                )
            )
            is ApiResult.Err -> detail
        }
    }
}
