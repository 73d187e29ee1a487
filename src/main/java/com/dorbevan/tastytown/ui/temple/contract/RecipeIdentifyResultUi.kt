package com.dorbevan.tastytown.ui.temple.contract

/**
 * 菜谱鉴定结果资料对象。
 * 用于描述烹饪识方接口返回的鉴定结果、奖励和次数刷新信息。
 */
data class RecipeIdentifyResultUi(
    val failureIconUrl: String = "",
    val methodCode: String = "",
    val consumedQuantity: Int = 0,
    val successRatePercent: Int = 0,
    val success: Boolean = false,
    val resultType: String = "",
    val title: String = "",
    val message: String = "",
    val reward: RecipeIdentifyRewardUi = RecipeIdentifyRewardUi(),
    val remainingMysteryRecipeCount: Int = 0,
    val remainingMethodGoodsCount: Int = 0,
)
