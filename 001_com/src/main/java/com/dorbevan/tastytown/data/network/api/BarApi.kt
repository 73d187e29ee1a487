package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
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
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 酒馆接口：酒馆页、猜拳、猜酒杯、飞镖与各自的神秘礼券弹窗。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object BarApi {
    suspend fun getPage(): Envelope<BarPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRpsPage(): Envelope<BarRpsPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/rps/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarRpsPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun playRps(playerChoice: String): Envelope<BarRpsPlayResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/rps/play") {
            setBody(BarRpsPlayRequest(playerChoice))
        }
        val env = resp.body<Envelope<BarRpsPlayResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRpsMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/rps/mystery-coupon-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<MysteryCouponDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCupGuessPage(): Envelope<BarCupGuessPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/cup-guess/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarCupGuessPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCupGuessRules(): Envelope<BarCupGuessRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/cup-guess/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarCupGuessRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun startCupGuess(): Envelope<BarCupGuessPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/cup-guess/start")
        val env = resp.body<Envelope<BarCupGuessPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun pickCupGuess(request: BarCupGuessPickRequest): Envelope<BarCupGuessPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/cup-guess/pick") {
            setBody(request)
        }
        val env = resp.body<Envelope<BarCupGuessPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun continueCupGuess(request: BarCupGuessContinueRequest): Envelope<BarCupGuessPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/cup-guess/continue") {
            setBody(request)
        }
        val env = resp.body<Envelope<BarCupGuessPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun claimCupGuess(request: BarCupGuessClaimRequest): Envelope<BarCupGuessPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/cup-guess/claim") {
            setBody(request)
        }
        val env = resp.body<Envelope<BarCupGuessPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCupGuessMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/cup-guess/mystery-coupon-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<MysteryCouponDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getDartsPage(): Envelope<BarDartsPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/darts/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarDartsPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getDartsRules(): Envelope<BarDartsRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/darts/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<BarDartsRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun throwDart(request: BarDartsThrowRequest): Envelope<BarDartsPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/bar/darts/throw") {
            setBody(request)
        }
        val env = resp.body<Envelope<BarDartsPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getDartsMysteryCouponDialog(): Envelope<MysteryCouponDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/bar/darts/mystery-coupon-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<MysteryCouponDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
