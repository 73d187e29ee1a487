/*
 * Wraps the daily-activity HTTP endpoints as suspend calls on the shared client held by AppDI.
 * Each call returns the server's reply as an Envelope typed to that endpoint's response model.
 * Read calls go through getEnvelope. The claim and exchange actions go through postEnvelope and
 * send a one-field request object as the body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.DailyActivityCompanionGiftGuideResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityMedalExchangeDetailResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityMedalExchangeRequest
import com.dorbevan.tastytown.data.network.model.DailyActivityMedalExchangeResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityPageResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 每日活动接口：页面、陪伴礼物指引、奖励详情 / 领取、勋章兑换详情 / 兑换。
 */
object DailyActivityApi {
    suspend fun getCompanionGiftGuide(): Envelope<DailyActivityCompanionGiftGuideResponse> =
        AppDI.http.getEnvelope("/api/v1/daily-activity/companion-gift-guide")

    suspend fun getPage(): Envelope<DailyActivityPageResponse> =
        AppDI.http.getEnvelope("/api/v1/daily-activity/page")

    suspend fun getRewardDetail(rewardCode: String): Envelope<DailyActivityRewardDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/daily-activity/reward-detail") {
            // The reward code travels in the query string, so code X produces a request ending in
            // ?rewardCode=X.
            parameter("rewardCode", rewardCode)
        }

    suspend fun claimReward(rewardCode: String): Envelope<DailyActivityRewardClaimResponse> =
        AppDI.http.postEnvelope("/api/v1/daily-activity/reward/claim") {
            // Unlike the detail lookup, the claim puts the code in the request body, and how that
            // object is encoded depends on the serialization configured on the shared client.
            setBody(DailyActivityRewardClaimRequest(rewardCode))
        }

    suspend fun getMedalExchangeDetail(): Envelope<DailyActivityMedalExchangeDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/daily-activity/medal-exchange-detail")

    suspend fun exchangeMedal(exchangeCode: String): Envelope<DailyActivityMedalExchangeResponse> =
        AppDI.http.postEnvelope("/api/v1/daily-activity/medal-exchange") {
            // The exchange code is likewise wrapped in a request object and sent as the POST body,
            // not in the URL.
            setBody(DailyActivityMedalExchangeRequest(exchangeCode))
        }
}
