/*
 * Immutable state of the oil-pot expansion dialog: current and next level, required goods with
 * owned and required counts, and loading, submitting and eligibility flags.
 */
package com.dorbevan.tastytown.ui.association.contract

data class OilExpansionDialogState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val errorMessage: String? = null,
    val currentOilLevel: Int = 0,
    val nextOilLevel: Int? = null,
    val nextOilCapacityMl: Int? = null,
    val requiredGoodsCode: String = "",
    val requiredGoodsName: String = "",
    val requiredGoodsIconUrl: String = "",
    val requiredGoodsId: Long? = null,
    val requiredQty: Int = 0,
    val ownedQty: Int = 0,
    val hasRequiredGoods: Boolean = false,
    val canUpgrade: Boolean = false,
    val maxLevel: Boolean = false,
    val message: String = "",
) {
    /**
     * The first matching check wins, so loading outranks maxLevel and maxLevel outranks
     * canUpgrade; since loading defaults to true, a fresh state shows the loading text, and a
     * blank goods name falls through to the final text.
     */
    val primaryStatusText: String
        get() = when {
            loading -> "正在查询扩容信息..."
            maxLevel -> "油壶容量已达上限"
            canUpgrade -> "凭证充足，可以扩容"
            requiredGoodsName.isNotBlank() -> "缺少${requiredGoodsName}"
            else -> "暂时不能扩容"
        }
}
