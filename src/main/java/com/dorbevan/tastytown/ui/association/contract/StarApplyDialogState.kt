/*
 * Holds the star-application dialog's loading, error and requirement data (level, gold, goods) as
 * one immutable value, and derives one status line from its flags.
 */
package com.dorbevan.tastytown.ui.association.contract

data class StarApplyDialogState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val errorMessage: String? = null,

    val currentStarText: String = "",
    val targetStar: Int? = null,
    val targetStarText: String = "",

    val requiredRestaurantLevel: Int? = null,
    val levelEnough: Boolean = false,

    val requiredGold: Long? = null,
    val goldEnough: Boolean = false,

    val requiredGoodsCode: String = "",
    val requiredGoodsName: String = "",
    val requiredGoodsIconUrl: String = "",
    val requiredGoodsId: Long? = null,
    val requiredQty: Int = 0,
    val ownedQty: Int = 0,
    val hasRequiredGoods: Boolean = false,

    val canApply: Boolean = false,
    val maxLevel: Boolean = false,
    val message: String = "",
) {
    /**
     * Checks run top to bottom, so loading hides every other status and maxLevel wins over
     * canApply; the missing-goods text shows only when level and gold both pass and a goods name
     * is set, otherwise the generic fallback shows.
     */
    val primaryStatusText: String
        get() = when {
            loading -> "正在查询申报条件..."
            maxLevel -> "餐厅星级已达到当前最高档"
            canApply -> "条件已满足，可以申报"
            !levelEnough -> "餐厅等级尚未达标"
            !goldEnough -> "金币不足"
            requiredGoodsName.isNotBlank() -> "缺少${requiredGoodsName}"
            else -> "暂时不能申报"
        }
}
