/*
 * Maps each bar action to one endpoint path on the shared AppDI.http client and returns the
 * decoded Envelope typed to that endpoint's response model; the object keeps no state of its own.
 * Reads go through getEnvelope, and actions that change game state go through postEnvelope. All
 * four cup guess actions decode into the same BarCupGuessPageResponse as the cup guess page read,
 * and a dart throw decodes into BarDartsPageResponse, so each action's result has the shape of its
 * game's page.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.BarCupGuessClaimRequest
import com.dorbevan.tastytown.data.network.model.BarCupGuessContinueRequest
import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.BarCupGuessPickRequest
import com.dorbevan.tastytown.data.network.model.BarCupGuessRulesResponse
import com.dorbevan.tastytown.data.network.model.BarDartsPageResponse
import com.dorbevan.tastytown.data.network.model.BarDartsRulesResponse
import com.dorbevan.tastytown.data.network.model.BarDartsThrowRequest
import com.dorbevan.tastytown.data.network.model.BarPageResponse
import com.dorbevan.tastytown.data.network.model.BarRpsPageResponse
import com.dorbevan.tastytown.data.network.model.BarRpsPlayRequest
import com.dorbevan.tastytown.data.network.model.BarRpsPlayResponse
import com.dorbevan.tastytown.data.network.model.MysteryCouponDialogResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

/**
 * 酒馆接口：酒馆页、猜拳、猜酒杯、飞镖与各自的神秘礼券弹窗。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object BarApi {
    /**
     * Bar landing page; it takes no arguments and sends no query or body.
     */
    suspend fun getPage(): Envelope<BarPageResponse> = AppDI.http.getEnvelope("/api/v1/bar/page")

    suspend fun getRpsPage(): Envelope<BarRpsPageResponse> = AppDI.http.getEnvelope("/api/v1/bar/rps/page")

    /**
     * The choice string is wrapped unchanged in BarRpsPlayRequest and is not checked here, so any
     * string is sent as given.
     */
    suspend fun playRps(playerChoice: String): Envelope<BarRpsPlayResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/rps/play") { setBody(BarRpsPlayRequest(playerChoice)) }

    /**
     * The three game-specific dialog paths all decode into the same MysteryCouponDialogResponse
     * model.
     */
    suspend fun getRpsMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/bar/rps/mystery-coupon-dialog")

    suspend fun getCupGuessPage(): Envelope<BarCupGuessPageResponse> =
        AppDI.http.getEnvelope("/api/v1/bar/cup-guess/page")

    suspend fun getCupGuessRules(): Envelope<BarCupGuessRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/bar/cup-guess/rules")

    /**
     * Unlike the other cup guess posts, this one passes no builder block and so sets no request
     * body.
     */
    suspend fun startCupGuess(): Envelope<BarCupGuessPageResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/cup-guess/start")

    /**
     * The caller builds the request object and it is sent as given; continue and claim below
     * follow the same pattern.
     */
    suspend fun pickCupGuess(request: BarCupGuessPickRequest): Envelope<BarCupGuessPageResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/cup-guess/pick") { setBody(request) }

    suspend fun continueCupGuess(request: BarCupGuessContinueRequest): Envelope<BarCupGuessPageResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/cup-guess/continue") { setBody(request) }

    suspend fun claimCupGuess(request: BarCupGuessClaimRequest): Envelope<BarCupGuessPageResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/cup-guess/claim") { setBody(request) }

    suspend fun getCupGuessMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/bar/cup-guess/mystery-coupon-dialog")

    suspend fun getDartsPage(): Envelope<BarDartsPageResponse> = AppDI.http.getEnvelope("/api/v1/bar/darts/page")

    /**
     * As with cup guess, the darts rules are fetched separately from the darts page.
     */
    suspend fun getDartsRules(): Envelope<BarDartsRulesResponse> = AppDI.http.getEnvelope("/api/v1/bar/darts/rules")

    suspend fun throwDart(request: BarDartsThrowRequest): Envelope<BarDartsPageResponse> =
        AppDI.http.postEnvelope("/api/v1/bar/darts/throw") { setBody(request) }

    suspend fun getDartsMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/bar/darts/mystery-coupon-dialog")
}
