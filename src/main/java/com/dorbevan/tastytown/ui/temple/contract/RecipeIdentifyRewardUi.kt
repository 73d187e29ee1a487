package com.dorbevan.tastytown.ui.temple.contract

/**
 * 菜谱鉴定奖励资料对象。
 * 用于描述烹饪识方接口返回的奖励道具或碎片信息。
 */
data class RecipeIdentifyRewardUi(
    val rewardType: String = "NONE",
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val quantity: Long = 0L,
    val fragmentLevel: Int = 0,
    val daoNo: Int = 0,
    val discarded: Boolean = false,
    val discardReason: String = "",
)
