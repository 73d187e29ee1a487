/*
 * Holds one gem refine option with its current gem, optional next-tier result, costs, success rate
 * and whether refining is allowed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input: the next-tier fields and disabledReason
 * become null, and the image URLs become empty strings.
 */
@Serializable
data class GemRefineExecuteOptionDto(
    val id: String,
    val goodsCode: String,
    val name: String,
    val imageUrl: String = "",
    val crystalImageUrl: String = "",
    val qualityNo: Int,
    val qualityCode: String,
    val starNo: Int,
    val owned: Long,
    val nextGoodsCode: String? = null,
    val nextName: String? = null,
    val nextImageUrl: String = "",
    val crystalCost: Long,
    val essenceCost: Long,
    val successRate: Int,
    val canRefine: Boolean,
    val disabledReason: String? = null,
)
