package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 庙宇分解详情。
 */
@Serializable
data class TempleDecomposeResponse(
    val emptyMaterialIconUrl: String,
    val subtitle: String,
    val content: String,
    val warningMessage: String,
    val normalFoodTipMessage: String,
    val foodEnergyCost: Int,
    val goodsEnergyCost: Int
)
