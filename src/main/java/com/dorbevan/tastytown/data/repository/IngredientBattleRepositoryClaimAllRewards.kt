/*
 * Sends the one-tap reward claim for a single period by wrapping only the period id in a request
 * and handing back the API's envelope as received.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.model.FoodBattleActionResponse
import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodActionRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * 一键领取本期食材争霸奖励。
 */
suspend fun claimAllRewards(periodId: Long): Envelope<FoodBattleActionResponse> {
    return IngredientBattleApi.claimAllRewards(
        FoodBattlePeriodActionRequest(periodId = periodId),
    )
}
