package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ElderHallPageResponse
import com.dorbevan.tastytown.data.network.model.TempleComposeResponse
import com.dorbevan.tastytown.data.network.model.TempleDecomposeRequest
import com.dorbevan.tastytown.data.network.model.TempleDecomposeResponse
import com.dorbevan.tastytown.data.network.model.TempleDecomposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeRequest
import com.dorbevan.tastytown.data.network.model.TempleFurnaceComposeResultResponse
import com.dorbevan.tastytown.data.network.model.TempleLowerPageResponse
import com.dorbevan.tastytown.data.network.model.TempleLowerTowerNpcDetailResponse
import com.dorbevan.tastytown.data.network.model.TempleMiddlePageResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyResultResponse
import com.dorbevan.tastytown.data.network.model.TempleRecipeIdentifyRequest
import com.dorbevan.tastytown.data.network.model.TempleTreasureChestOpenRequest
import com.dorbevan.tastytown.data.network.model.TempleTreasureChestOpenResponse
import com.dorbevan.tastytown.data.network.model.TempleTreasurePageResponse
import com.dorbevan.tastytown.data.network.model.TempleUpperPageResponse
import com.dorbevan.tastytown.data.network.model.TempleWorshipResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 灶王神殿接口：上中下层、长老大厅、厨塔 NPC、宝藏、祈福、神灶合成与分解、菜谱鉴定。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object TempleApi {
    suspend fun getUpperPage(): Envelope<TempleUpperPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/upper/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleUpperPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getMiddlePage(): Envelope<TempleMiddlePageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/middle/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleMiddlePageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLowerPage(): Envelope<TempleLowerPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/lower/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleLowerPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getElderHallPage(): Envelope<ElderHallPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/elder-hall/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<ElderHallPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLowerTowerNpcDetail(towerNpcCode: String): Envelope<TempleLowerTowerNpcDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/lower/tower-npc/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("towerNpcCode", towerNpcCode)
        }
        val env = resp.body<Envelope<TempleLowerTowerNpcDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getTreasurePage(): Envelope<TempleTreasurePageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/treasure/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleTreasurePageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun openTreasureChest(request: TempleTreasureChestOpenRequest): Envelope<TempleTreasureChestOpenResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/temple/treasure/chest/open") {
            setBody(request)
        }
        val env = resp.body<Envelope<TempleTreasureChestOpenResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getWorship(): Envelope<TempleWorshipResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/worship") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleWorshipResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun worship(): Envelope<TempleWorshipResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/temple/worship")
        val env = resp.body<Envelope<TempleWorshipResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCompose(): Envelope<TempleComposeResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/compose") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleComposeResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun compose(request: TempleFurnaceComposeRequest): Envelope<TempleFurnaceComposeResultResponse?> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/temple/compose") {
            setBody(request)
        }
        val env = resp.body<Envelope<TempleFurnaceComposeResultResponse?>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getDecompose(): Envelope<TempleDecomposeResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/decompose") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleDecomposeResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun decompose(request: TempleDecomposeRequest): Envelope<TempleDecomposeResultResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/temple/decompose") {
            setBody(request)
        }
        val env = resp.body<Envelope<TempleDecomposeResultResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getRecipeIdentify(): Envelope<TempleRecipeIdentifyResponse?> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/temple/recipe-identify") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TempleRecipeIdentifyResponse?>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun identifyRecipe(request: TempleRecipeIdentifyRequest): Envelope<TempleRecipeIdentifyResultResponse?> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/temple/recipe-identify") {
            setBody(request)
        }
        val env = resp.body<Envelope<TempleRecipeIdentifyResultResponse?>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
