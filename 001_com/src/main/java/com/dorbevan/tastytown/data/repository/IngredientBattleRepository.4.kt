package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toIngredientBattleSlotUiList
import com.dorbevan.tastytown.data.network.mapper.toSignupTabUiState
import com.dorbevan.tastytown.data.network.model.FoodBattleRandomFormationRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupRequest
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupSlotRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState

/**
 * 食材大作战数据仓库。
 */
class IngredientBattleRepository {

    /** 报名提交。 */
    suspend fun signup(
        previous: IngredientBattleUiState,
        slots: List<FoodBattleSignupSlotRequest>,
        treasureCode: String?,
        wishCode: String?,
    ): ApiResult<ActionResult> = safeApiResult {
        // The signup mode comes from the previous state's guidance, not from the caller, so it
        // always matches what the screen last showed.
        val env = IngredientBattleApi.signup(
            FoodBattleSignupRequest(
                signupMode = previous.signupGuidance.signupMode,
                slots = slots,
                treasureSlotCode = treasureCode,
                wishFoodCode = wishCode,
            )
        )
        // Counts as success only when the flag is set, the code is "0" and data is present;
        // anything else becomes an Err.
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data
            ApiResult.Ok(
                ActionResult(
                    data.message,
                    data.signupPage.toSignupTabUiState(previous),
                    data.signupPage.signup.myEnergy.toInt(),
                )
            )
        } else {
            // Falls back to a fixed text when the server sends no message; the toast is passed
            // through unchanged.
            ApiResult.Err(message = env.message ?: "报名失败", toast = env.toast)
        }
    }

    suspend fun randomFormation(
        signupMode: String,
        formation: List<IngredientBattleSlotUi>,
    ): ApiResult<RandomFormationResult> = safeApiResult {
        // Only a fully filled first-free formation sends its current food codes along
        val previousFoodCodes = if (signupMode == "FIRST_FREE" && formation.none { it.isEmpty }) {
            // Sorting by index sends the codes in slot order whatever order the list holds.
            formation.sortedBy { it.index }.map { it.foodCode }
        } else {
            // Any other mode, or a formation with an empty slot, sends no previous codes.
            emptyList()
        }
        val env = IngredientBattleApi.randomFormation(
            FoodBattleRandomFormationRequest(
                signupMode = signupMode,
                previousFoodCodes = previousFoodCodes,
            )
        )
        if (env.success && env.code == "0" && env.data != null) {
            val data = env.data
            ApiResult.Ok(
                RandomFormationResult(
                    message = data.message,
                    slots = data.formation.toIngredientBattleSlotUiList(),
                )
            )
        } else {
            ApiResult.Err(message = env.message ?: "随机阵型失败", toast = env.toast)
        }
    }

}
