package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantGoldFacilityUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * 餐馆相关 API 封装。
 */
class RestaurantRepository {

    /**
     * 查询当前账号的金碟设施奖励状态。
     */
    suspend fun getGoldFacilityRewards(): ApiResult<RestaurantGoldFacilityRewardData> = safeApiResult {
        val response = RestApi.getGoldFacilityRewards()
        // Success needs all three checks: the success flag, code "0" and a non-null payload. If
        // any one fails, the result is Err, even when the flag is true.
        if (response.success && response.code == "0" && response.data != null) {
            val data = response.data
            ApiResult.Ok(
                RestaurantGoldFacilityRewardData(
                    goldDishCount = data.goldDishCount,
                    bonusPercent = data.bonusPercent,
                    facilities = data.facilities.map { it.toRestaurantGoldFacilityUi() }
                )
            )
        } else {
            // A fixed message is used when the server gives none. The toast is passed unchanged as
            // backendMsg, so it may be null.
            ApiResult.Err(
                message = response.message ?: "获取专属设施奖励失败",
                backendMsg = response.toast
            )
        }
    }

    /**
     * 领取指定商品对应的专属设施奖励。
     */
    suspend fun claimGoldFacilityReward(
        goodsCode: String
    ): ApiResult<RestaurantGoldFacilityRewardClaimResult> = safeApiResult {
        val response = RestApi.claimGoldFacilityReward(goodsCode)
        // This uses the same success rule as the status query, so both calls treat the same
        // responses as failures.
        if (response.success && response.code == "0" && response.data != null) {
            val data = response.data
            ApiResult.Ok(
                RestaurantGoldFacilityRewardClaimResult(
                    message = data.message,
                    goldDishCount = data.goldDishCount,
                    bonusPercent = data.bonusPercent,
                    facilities = data.facilities.map { it.toRestaurantGoldFacilityUi() }
                )
            )
        } else {
            ApiResult.Err(
                message = response.message ?: "领取专属设施奖励失败",
                backendMsg = response.toast
            )
        }
    }
}
