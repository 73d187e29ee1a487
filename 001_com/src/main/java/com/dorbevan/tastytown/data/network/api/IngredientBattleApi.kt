package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FoodBattleActionResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleBrickBackRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleBrickBackTargetsResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleHistoryDetailResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleHistoryResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleLastResultPageResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleMatchDetailResponse
import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodActionRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleRandomFormationRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleRandomFormationResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleRankingResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleRulesResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupPageResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleTabStatusResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleTreasureOptionsResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleWishOptionsResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 食材争霸接口：报名、上期结果、对战详情、排行、历史、奖励与拍砖。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object IngredientBattleApi {
    suspend fun tabStatus(): Envelope<FoodBattleTabStatusResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/tab-status") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleTabStatusResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun rules(): Envelope<FoodBattleRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun signupPage(): Envelope<FoodBattleSignupPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/signup/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleSignupPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun treasures(): Envelope<FoodBattleTreasureOptionsResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/signup/treasures") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleTreasureOptionsResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun wishes(): Envelope<FoodBattleWishOptionsResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/signup/wishes") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleWishOptionsResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun randomFormation(request: FoodBattleRandomFormationRequest): Envelope<FoodBattleRandomFormationResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/signup/random-formation") {
            setBody(request)
        }
        val env = resp.body<Envelope<FoodBattleRandomFormationResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun signup(request: FoodBattleSignupRequest): Envelope<FoodBattleSignupResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/signup") {
            setBody(request)
        }
        val env = resp.body<Envelope<FoodBattleSignupResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun lastResultPage(): Envelope<FoodBattleLastResultPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/last-result/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<FoodBattleLastResultPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun matchDetail(matchId: Long): Envelope<FoodBattleMatchDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/match/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("matchId", matchId)
        }
        val env = resp.body<Envelope<FoodBattleMatchDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun ranking(page: Int): Envelope<FoodBattleRankingResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/ranking") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
        }
        val env = resp.body<Envelope<FoodBattleRankingResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun history(page: Int): Envelope<FoodBattleHistoryResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/history") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
        }
        val env = resp.body<Envelope<FoodBattleHistoryResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun historyDetail(periodId: Long): Envelope<FoodBattleHistoryDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/history/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("periodId", periodId)
        }
        val env = resp.body<Envelope<FoodBattleHistoryDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimAllRewards(request: FoodBattlePeriodActionRequest): Envelope<FoodBattleActionResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/rewards/claim-all") {
            setBody(request)
        }
        val env = resp.body<Envelope<FoodBattleActionResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun despiseLower(request: FoodBattlePeriodActionRequest): Envelope<FoodBattleActionResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/despise-lower") {
            setBody(request)
        }
        val env = resp.body<Envelope<FoodBattleActionResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun brickBackTargets(page: Int): Envelope<FoodBattleBrickBackTargetsResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/ingredient-battle/brick-back/targets") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
        }
        val env = resp.body<Envelope<FoodBattleBrickBackTargetsResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun brickBack(request: FoodBattleBrickBackRequest): Envelope<FoodBattleActionResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/brick-back") {
            setBody(request)
        }
        val env = resp.body<Envelope<FoodBattleActionResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun brickBackAllPending(): Envelope<FoodBattleActionResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/ingredient-battle/brick-back/all-pending")
        val env = resp.body<Envelope<FoodBattleActionResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
