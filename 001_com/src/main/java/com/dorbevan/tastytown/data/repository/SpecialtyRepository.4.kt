package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toCookOccupiedDishUi
import com.dorbevan.tastytown.data.network.model.SpecialtyCookActiveDiscardRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi

class SpecialtyRepository {
  /**
   * Result of discarding the active cook; [cookingCookResultId] is never negative.
   */
  data class CookActiveDiscardData(
    val message: String?,
    val cookingCookResultId: Long,
    val cookingRecipeName: String?,
  )

  suspend fun getCookActiveDialog(cookResultId: Long): ApiResult<SpecialtyCookOccupiedDishUi> {
    return safeApiResult {
      val env = SpecialtyApi.getCookActiveDialog(cookResultId)
      // Ok requires success, code "0" and non-null data together. Failing any one gives Err, which
      // uses a fixed fallback text when the server sends no message.
      if (env.success && env.code == "0" && env.data != null) {
        ApiResult.Ok(env.data.currentDish.toCookOccupiedDishUi())
      } else {
        ApiResult.Err(
          message = env.message ?: "获取当前特色菜详情失败",
          toast = env.toast,
        )
      }
    }
  }

  suspend fun discardCookActive(cookResultId: Long): ApiResult<CookActiveDiscardData> {
    return safeApiResult {
      val env = SpecialtyApi.discardCookActive(
        SpecialtyCookActiveDiscardRequest(cookResultId = cookResultId),
      )
      // Uses the same three-part success check as getCookActiveDialog.
      if (env.success && env.code == "0" && env.data != null) {
        // cookingCookResultId is clamped with coerceAtLeast(0L), so a server value of -5 becomes
        // 0. This keeps the class rule that the id is never negative.
        ApiResult.Ok(
          CookActiveDiscardData(
            message = env.data.message,
            cookingCookResultId = env.data.cookingCookResultId.coerceAtLeast(0L),
            cookingRecipeName = env.data.cookingRecipeName,
          ),
        )
      } else {
        ApiResult.Err(
          message = env.message ?: "丢弃当前特色菜失败",
          toast = env.toast,
        )
      }
    }
  }
}
