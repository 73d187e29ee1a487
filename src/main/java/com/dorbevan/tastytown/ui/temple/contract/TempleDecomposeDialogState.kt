/*
 * Holds the decomposition dialog's texts, both energy costs and the chosen material. Readiness,
 * energy cost and tip message are derived from which material kind is selected.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleDecomposeDialogState(
    val emptyMaterialIconUrl: String,
    val subtitle: String,
    val content: String,
    val warningMessage: String,
    private val normalFoodTipMessage: String,
    private val foodEnergyCost: Int,
    private val goodsEnergyCost: Int,
    val material: TempleDecomposeMaterialMeta? = null,
    val submitting: Boolean = false,
    val result: TempleDecomposeResultUi? = null
) {
    val ready: Boolean get() = material != null
    /**
     * Cupboard items use foodEnergyCost and warehouse items use goodsEnergyCost. With no material
     * the cost is null.
     */
    val energyCost: Int?
        get() = when (material) {
            is TempleDecomposeCupboardMaterial -> foodEnergyCost
            is TempleDecomposeWarehouseMaterial -> goodsEnergyCost
            null -> null
        }
    /**
     * A whitespace-only or missing tip becomes null, so callers need only a null check.
     */
    val tipMessage: String?
        get() = when (val value = material) {
            is TempleDecomposeCupboardMaterial -> if (value.isRecycleGoods) value.recycleTipMessage else normalFoodTipMessage
            is TempleDecomposeWarehouseMaterial -> value.recycleTipMessage
            null -> null
        }?.takeIf(String::isNotBlank)
}
