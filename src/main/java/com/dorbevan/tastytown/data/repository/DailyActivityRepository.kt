/*
 * Stateless repository whose six suspend calls each pass one DailyActivityApi request through
 * envelopeResult, so all share its success rule, error mapping and request counting. They differ
 * only in the fallback message and the mapper applied to the data.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.DailyActivityApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeDetailUi
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeResultUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardClaimUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailUi
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.companion.state.CompanionBenefitsUi

/** 每日活跃：活跃页、奖励详情与领取、勋章兑换，以及伴侣福利说明。 */
class DailyActivityRepository {
    /**
     * The page is mapped with toUiState, while the other calls use toUi overloads.
     */
    suspend fun getPage(): ApiResult<ActiveUiState> =
        envelopeResult("获取活跃页失败", { DailyActivityApi.getPage() }) { it.toUiState() }

    suspend fun getRewardDetail(rewardCode: String): ApiResult<ActiveRewardDetailUi> =
        envelopeResult("获取奖励详情失败", { DailyActivityApi.getRewardDetail(rewardCode) }) { it.toUi() }

    /**
     * rewardCode goes to the API unchanged; the Chinese text is used only when the reply has no
     * message.
     */
    suspend fun claimReward(rewardCode: String): ApiResult<ActiveRewardClaimUi> =
        envelopeResult("领取奖励失败", { DailyActivityApi.claimReward(rewardCode) }) { it.toUi() }

    suspend fun getMedalExchangeDetail(): ApiResult<ActiveMedalExchangeDetailUi> =
        envelopeResult("获取勋章兑换信息失败", { DailyActivityApi.getMedalExchangeDetail() }) { it.toUi() }

    /**
     * Same pattern with an exchangeCode; a mapper failure becomes the generic error rather than an
     * exception.
     */
    suspend fun exchangeMedal(exchangeCode: String): ApiResult<ActiveMedalExchangeResultUi> =
        envelopeResult("勋章兑换失败", { DailyActivityApi.exchangeMedal(exchangeCode) }) { it.toUi() }

    suspend fun getCompanionGiftGuide(): ApiResult<CompanionBenefitsUi> =
        envelopeResult("获取伴侣福利失败", { DailyActivityApi.getCompanionGiftGuide() }) { it.toUi() }
}
