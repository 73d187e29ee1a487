/*
 * Wraps each contest chef-battle endpoint as a suspend call over the shared AppDI.http client and
 * returns the decoded Envelope. Every method follows the same order: capture an
 * EmailRequirementContext, send the request, decode the body into the expected Envelope type, pass
 * envelope and context to BizCodeDispatch.dispatch, then return the envelope. The object keeps no
 * state of its own. Every GET sends no-cache headers and puts its arguments in the query string,
 * while the three POSTs send no cache headers. If decoding throws, dispatch is skipped and the
 * exception reaches the caller.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ContestChefBattleClaimRewardResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleDetailResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleGiftPackReferenceResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleHistoryResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.ContestChefBattleRoundRewardSummaryResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleRulesResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleSignupDialogResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object ContestChefBattleApi {
    suspend fun getPage(): Envelope<ContestChefBattlePageResponse> {
        // The context is captured before the request suspends, so whatever it records reflects the
        // moment the call began rather than the moment the reply arrived.
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<ContestChefBattlePageResponse>>()
        // Dispatch runs before the return, so its handling happens before the caller sees the
        // envelope; unless it throws, the same envelope is still returned.
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun getRules(): Envelope<ContestChefBattleRulesResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<ContestChefBattleRulesResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun getSignupDialog(): Envelope<ContestChefBattleSignupDialogResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/signup-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<ContestChefBattleSignupDialogResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    /**
     * The reply is typed as the page response, so a caller can redraw the contest page from the
     * signup result without a second getPage call.
     */
    suspend fun signup(): Envelope<ContestChefBattlePageResponse> {
        val requirementContext = EmailRequirementContext.capture()
        // This POST carries no body and no no-cache headers, unlike the GET calls.
        val envelope = AppDI.http.post("/api/v1/chef-battle/contest/signup")
            .body<Envelope<ContestChefBattlePageResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun getHistory(page: Int, pageSize: Int): Envelope<ContestChefBattleHistoryResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/history") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // page and pageSize are sent exactly as given, with no range checks here; for example,
            // page 0 or a negative size goes to the server unchanged.
            parameter("page", page)
            parameter("pageSize", pageSize)
        }.body<Envelope<ContestChefBattleHistoryResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun getDetail(recordId: Long): Envelope<ContestChefBattleDetailResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recordId", recordId)
        }.body<Envelope<ContestChefBattleDetailResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun getPrizeDetail(
        issueId: Long,
        tierCode: String?,
    ): Envelope<ContestChefBattleGiftPackReferenceResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/prize/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("issueId", issueId)
            // Ktor's parameter skips null values, so when tierCode is null the query carries only
            // issueId.
            parameter("tierCode", tierCode)
        }.body<Envelope<ContestChefBattleGiftPackReferenceResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    /**
     * Returns the same gift-pack type as getPrizeDetail, but it is looked up by a single reward id
     * instead of by issue and tier.
     */
    suspend fun getRewardDetail(rewardId: Long): Envelope<ContestChefBattleGiftPackReferenceResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.get("/api/v1/chef-battle/contest/reward/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("rewardId", rewardId)
        }.body<Envelope<ContestChefBattleGiftPackReferenceResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    suspend fun claimReward(rewardId: Long): Envelope<ContestChefBattleClaimRewardResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.post("/api/v1/chef-battle/contest/reward/claim") {
            // The reward id travels in the request body as a ContestChefBattleRewardClaimRequest,
            // not as a query parameter.
            setBody(ContestChefBattleRewardClaimRequest(rewardId))
        }.body<Envelope<ContestChefBattleClaimRewardResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }

    /**
     * Uses the same request type as claimReward and differs only in its path and its response
     * type, which is a round summary.
     */
    suspend fun claimRoundReward(rewardId: Long): Envelope<ContestChefBattleRoundRewardSummaryResponse> {
        val requirementContext = EmailRequirementContext.capture()
        val envelope = AppDI.http.post("/api/v1/chef-battle/contest/round-reward/claim") {
            setBody(ContestChefBattleRewardClaimRequest(rewardId))
        }.body<Envelope<ContestChefBattleRoundRewardSummaryResponse>>()
        BizCodeDispatch.dispatch(envelope, requirementContext)
        return envelope
    }
}
