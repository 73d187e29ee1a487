package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.mapper.toHistoryDetailUi
import com.dorbevan.tastytown.data.network.mapper.toHistoryUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState

/**
 * Holds no state, so every call goes to IngredientBattleApi again.
 */
class IngredientBattleRepository {
    /**
     * 读取食材大战历史周期分页数据。
     */
    suspend fun history(page: Int): ApiResult<HistoryResult> = safeApiResult {
        val env = IngredientBattleApi.history(page)
        val data = env.data
        // Ok needs all three: the success flag, code "0" and non-null data; success with any other
        // code is still an error.
        if (env.success && env.code == "0" && data != null) {
            ApiResult.Ok(
                HistoryResult(
                    page = data.page,
                    pageSize = data.pageSize,
                    total = data.total,
                    totalPages = data.totalPages,
                    items = data.toHistoryUi(),
                ),
            )
        } else {
            // The fixed message is used only when the server sends none; the toast passes through
            // unchanged.
            ApiResult.Err(message = env.message ?: "获取乐斗往事失败", toastMessage = env.toast)
        }
    }

    /**
     * 读取单期乐斗往事详情。
     */
    suspend fun historyDetail(periodId: Long): ApiResult<HistoryDetailUi> = safeApiResult {
        val env = IngredientBattleApi.historyDetail(periodId)
        val data = env.data
        if (env.success && env.code == "0" && data != null) {
            // Only the detail part of the response is mapped; the rest of data is dropped.
            ApiResult.Ok(data.detail.toHistoryDetailUi())
        } else {
            ApiResult.Err(message = env.message ?: "获取乐斗往事详情失败", toastMessage = env.toast)
        }
    }

    /**
     * 一键领取当前期全部奖励。
     */
    suspend fun claimAllRewards(
        previous: IngredientBattleUiState,
        periodId: Long,
    ): ApiResult<ActionResult> = action(previous, "领取失败") {
        IngredientBattleApi.claimAllRewards(periodId)
    }

    /**
     * 对当前期发起鄙视操作。
     */
    suspend fun despiseLower(
        previous: IngredientBattleUiState,
        periodId: Long,
    ): ApiResult<ActionResult> = action(previous, "鄙视失败") {
        IngredientBattleApi.despiseLower(periodId)
    }

}
