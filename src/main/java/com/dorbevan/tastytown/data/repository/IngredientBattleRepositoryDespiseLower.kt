/*
 * Runs the despise-lower action for one period by wrapping only the period id in a request to the
 * API.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.model.FoodBattleActionResponse
import com.dorbevan.tastytown.data.network.model.FoodBattlePeriodActionRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope

/**
 * Returns the envelope unchanged; any exception from the API call reaches the caller directly.
 */
suspend fun despiseLower(periodId: Long): Envelope<FoodBattleActionResponse> {
    return IngredientBattleApi.despiseLower(
        FoodBattlePeriodActionRequest(periodId = periodId),
    )
}
