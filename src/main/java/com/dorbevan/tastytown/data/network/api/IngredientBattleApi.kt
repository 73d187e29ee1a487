/*
 * Wraps the ingredient-battle endpoints on the shared AppDI.http client: reads are GETs with at
 * most one query parameter, and writes are POSTs whose request object is set as the body. The
 * object keeps no state of its own, so from the client side the calls can run in any order and
 * each returns its envelope to the caller. Paged lists take a page Int that is sent as given, and
 * this code fixes no first-page number. brickBackAllPending is the only POST here that sends no
 * body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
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
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 食材争霸接口：报名、上期结果、对战详情、排行、历史、奖励与拍砖。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object IngredientBattleApi {
    /**
     * Takes no arguments and hits a path directly under /ingredient-battle rather than under
     * signup or history.
     */
    suspend fun tabStatus(): Envelope<FoodBattleTabStatusResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/tab-status")

    suspend fun rules(): Envelope<FoodBattleRulesResponse> = AppDI.http.getEnvelope("/api/v1/ingredient-battle/rules")

    /**
     * This call, treasures and wishes are separate GETs under /signup, so a caller needing all
     * three makes three requests.
     */
    suspend fun signupPage(): Envelope<FoodBattleSignupPageResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/signup/page")

    suspend fun treasures(): Envelope<FoodBattleTreasureOptionsResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/signup/treasures")

    suspend fun wishes(): Envelope<FoodBattleWishOptionsResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/signup/wishes")

    /**
     * Posts to its own path beside /signup, so calling it does not itself submit a signup; only
     * signup posts to /signup.
     */
    suspend fun randomFormation(request: FoodBattleRandomFormationRequest): Envelope<FoodBattleRandomFormationResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/signup/random-formation") { setBody(request) }

    /**
     * The whole request object becomes the body, and no field is checked here before sending.
     */
    suspend fun signup(request: FoodBattleSignupRequest): Envelope<FoodBattleSignupResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/signup") { setBody(request) }

    suspend fun lastResultPage(): Envelope<FoodBattleLastResultPageResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/last-result/page")

    /**
     * matchId is sent as a query parameter, so 42 becomes ?matchId=42; zero or negative ids are
     * not rejected here.
     */
    suspend fun matchDetail(matchId: Long): Envelope<FoodBattleMatchDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/match/detail") { parameter("matchId", matchId) }

    /**
     * page goes out as given with no bounds check, so 0 or -1 reaches the server unchanged.
     */
    suspend fun ranking(page: Int): Envelope<FoodBattleRankingResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/ranking") { parameter("page", page) }

    /**
     * Takes the same page rule as ranking, and each entry can be opened with historyDetail by its
     * period id.
     */
    suspend fun history(page: Int): Envelope<FoodBattleHistoryResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/history") { parameter("page", page) }

    /**
     * periodId is a Long query parameter, matching the id type of matchDetail but sent under a
     * different name.
     */
    suspend fun historyDetail(periodId: Long): Envelope<FoodBattleHistoryDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/history/detail") { parameter("periodId", periodId) }

    /**
     * Shares its request and response types with despiseLower, so one
     * FoodBattlePeriodActionRequest value can be passed to either call.
     */
    suspend fun claimAllRewards(request: FoodBattlePeriodActionRequest): Envelope<FoodBattleActionResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/rewards/claim-all") { setBody(request) }

    /**
     * Only the path differs from claimAllRewards: same body type and same response type.
     */
    suspend fun despiseLower(request: FoodBattlePeriodActionRequest): Envelope<FoodBattleActionResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/despise-lower") { setBody(request) }

    /**
     * A paged GET with the same page handling as ranking and history.
     */
    suspend fun brickBackTargets(page: Int): Envelope<FoodBattleBrickBackTargetsResponse> =
        AppDI.http.getEnvelope("/api/v1/ingredient-battle/brick-back/targets") { parameter("page", page) }

    /**
     * Posts the given request as the body and returns the same action response type as the other
     * writes here.
     */
    suspend fun brickBack(request: FoodBattleBrickBackRequest): Envelope<FoodBattleActionResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/brick-back") { setBody(request) }

    /**
     * No builder block is passed, so the POST carries no body and no query parameters.
     */
    suspend fun brickBackAllPending(): Envelope<FoodBattleActionResponse> =
        AppDI.http.postEnvelope("/api/v1/ingredient-battle/brick-back/all-pending")
}
