package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.TempleDecomposeRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeResultUi

object TempleRepository {
    suspend fun getDecompose(): ApiResult<TempleDecomposeDialogState> = safeApiResult {
        val env = TempleApi.getDecompose()
        // Success requires all three checks: success true, code "0" and non-null data. Anything
        // else becomes Err with the server message, or a fixed fallback, plus the server toast.
        if (env.success && env.code == "0" && env.data != null) {
            ApiResult.Ok(env.data.toUi())
        } else ApiResult.Err(env.message ?: "获取分解弹窗信息失败", toast = env.toast)
    }

    suspend fun decompose(
        materialType: String?,
        foodCode: String?,
        userGoodsId: Long?,
    ): ApiResult<TempleDecomposeResultUi> = safeApiResult {
        // Null arguments are passed into the request as they are.
        val env = TempleApi.decompose(TempleDecomposeRequest(materialType, foodCode, userGoodsId))
        if (env.success && env.code == "0" && env.data != null) {
            ApiResult.Ok(env.data.toUi())
        } else ApiResult.Err(env.message ?: "灶王神灶分解失败", toast = env.toast)
    }
}
