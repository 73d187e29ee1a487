/*
 * Maps the temple's upper, middle and lower floors, elder hall, tower NPC detail, treasure chests,
 * worship, compose, decompose and recipe identification onto endpoints under /api/v1/temple,
 * returning each decoded Envelope. Four paths (worship, compose, decompose and recipe-identify)
 * are each shared by a GET and a POST, which are told apart only by the HTTP method. Page loads
 * take no arguments; the tower NPC detail adds a query parameter, and the actions send either a
 * request object as the body or nothing.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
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
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 灶王神殿接口：上中下层、长老大厅、厨塔 NPC、宝藏、祈福、神灶合成与分解、菜谱鉴定。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object TempleApi {
    suspend fun getUpperPage(): Envelope<TempleUpperPageResponse> = AppDI.http.getEnvelope("/api/v1/temple/upper/page")

    suspend fun getMiddlePage(): Envelope<TempleMiddlePageResponse> =
        AppDI.http.getEnvelope("/api/v1/temple/middle/page")

    suspend fun getLowerPage(): Envelope<TempleLowerPageResponse> = AppDI.http.getEnvelope("/api/v1/temple/lower/page")

    suspend fun getElderHallPage(): Envelope<ElderHallPageResponse> =
        AppDI.http.getEnvelope("/api/v1/temple/elder-hall/page")

    /**
     * towerNpcCode is sent as a query parameter exactly as given, with no trim or blank check.
     */
    suspend fun getLowerTowerNpcDetail(towerNpcCode: String): Envelope<TempleLowerTowerNpcDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/temple/lower/tower-npc/detail") { parameter("towerNpcCode", towerNpcCode) }

    suspend fun getTreasurePage(): Envelope<TempleTreasurePageResponse> =
        AppDI.http.getEnvelope("/api/v1/temple/treasure/page")

    /**
     * The chest to open travels only in the request body, not in the path or query.
     */
    suspend fun openTreasureChest(request: TempleTreasureChestOpenRequest): Envelope<TempleTreasureChestOpenResponse> =
        AppDI.http.postEnvelope("/api/v1/temple/treasure/chest/open") { setBody(request) }

    /**
     * The GET and the POST on this path both decode into TempleWorshipResponse, so the same model
     * reads both the loaded state and the result of worship().
     */
    suspend fun getWorship(): Envelope<TempleWorshipResponse> = AppDI.http.getEnvelope("/api/v1/temple/worship")

    /**
     * Posts with no body, so the action is identified only by the path and the POST method.
     */
    suspend fun worship(): Envelope<TempleWorshipResponse> = AppDI.http.postEnvelope("/api/v1/temple/worship")

    suspend fun getCompose(): Envelope<TempleComposeResponse> = AppDI.http.getEnvelope("/api/v1/temple/compose")

    /**
     * The data type is nullable, so a successful compose envelope may carry no result. The GET on
     * the same path decodes a different type, TempleComposeResponse.
     */
    suspend fun compose(request: TempleFurnaceComposeRequest): Envelope<TempleFurnaceComposeResultResponse?> =
        AppDI.http.postEnvelope("/api/v1/temple/compose") { setBody(request) }

    suspend fun getDecompose(): Envelope<TempleDecomposeResponse> = AppDI.http.getEnvelope("/api/v1/temple/decompose")

    suspend fun decompose(request: TempleDecomposeRequest): Envelope<TempleDecomposeResultResponse> =
        AppDI.http.postEnvelope("/api/v1/temple/decompose") { setBody(request) }

    /**
     * Both recipe-identify calls declare nullable data, so callers must handle a successful
     * envelope with no payload from either the GET or the POST.
     */
    suspend fun getRecipeIdentify(): Envelope<TempleRecipeIdentifyResponse?> =
        AppDI.http.getEnvelope("/api/v1/temple/recipe-identify")

    suspend fun identifyRecipe(request: TempleRecipeIdentifyRequest): Envelope<TempleRecipeIdentifyResultResponse?> =
        AppDI.http.postEnvelope("/api/v1/temple/recipe-identify") { setBody(request) }
}
