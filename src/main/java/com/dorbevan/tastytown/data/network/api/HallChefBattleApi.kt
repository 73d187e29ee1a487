/*
 * Wraps the chef-battle hall HTTP endpoints in one stateless object. Each suspend function makes
 * one request through the shared AppDI.http client and returns the server reply as an Envelope of
 * a typed response. The page, rules, ranking, dynamics and detail calls are GET requests that take
 * their inputs as query parameters. Only start is a POST, and it carries its inputs in a request
 * body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.HallChefBattleDetailResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleDynamicsResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleRankingResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleRulesResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleStartRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/** 厨师对战大厅（Hall）端点集合。 */
object HallChefBattleApi {

    /**
     * Takes no arguments, so the request carries only the path.
     */
    suspend fun getPage(): Envelope<HallChefBattlePageResponse> =
        AppDI.http.getEnvelope("/api/v1/chef-battle/hall/page")

    suspend fun getRules(): Envelope<HallChefBattleRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/chef-battle/hall/rules")

    /**
     * Every argument except areaCode is always sent as a query parameter, even when it is zero,
     * false or an empty string.
     */
    suspend fun getRanking(
        areaConfigVersion: Long,
        currentAreaCode: String,
        page: Int,
        sortOrder: String,
        onlyChallengeable: Boolean,
        mode: String,
        areaCode: String?,
    ): Envelope<HallChefBattleRankingResponse> =
        AppDI.http.getEnvelope("/api/v1/chef-battle/hall/ranking") {
            parameter("areaConfigVersion", areaConfigVersion)
            parameter("currentAreaCode", currentAreaCode)
            parameter("page", page)
            parameter("sortOrder", sortOrder)
            parameter("onlyChallengeable", onlyChallengeable)
            parameter("mode", mode)
            // A null, empty or whitespace-only areaCode leaves the parameter out instead of
            // sending a blank value; for example, areaCode = " " sends no areaCode.
            if (!areaCode.isNullOrBlank()) parameter("areaCode", areaCode)
        }

    suspend fun getDynamics(filter: String): Envelope<HallChefBattleDynamicsResponse> =
        AppDI.http.getEnvelope("/api/v1/chef-battle/hall/dynamics") {
            parameter("filter", filter)
        }

    /**
     * Returns the same detail type as getDetail.
     */
    suspend fun start(
        areaConfigVersion: Long,
        currentAreaCode: String,
        targetRestId: Long,
        targetRankNo: Int,
        targetRankVersion: Long,
        challengeType: String,
    ): Envelope<HallChefBattleDetailResponse> =
        AppDI.http.postEnvelope("/api/v1/chef-battle/hall/start") {
            // The six arguments are copied field for field into the request body.
            setBody(
                HallChefBattleStartRequest(
                    areaConfigVersion = areaConfigVersion,
                    currentAreaCode = currentAreaCode,
                    targetRestId = targetRestId,
                    targetRankNo = targetRankNo,
                    targetRankVersion = targetRankVersion,
                    challengeType = challengeType,
                ),
            )
        }

    /**
     * The record is chosen only by the recordId query parameter.
     */
    suspend fun getDetail(recordId: Long): Envelope<HallChefBattleDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/chef-battle/hall/detail") {
            parameter("recordId", recordId)
        }
}
