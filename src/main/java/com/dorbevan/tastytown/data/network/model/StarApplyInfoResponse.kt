/*
 * Holds the server's answer on a star upgrade: current and target star, the level, gold and goods
 * required beside what is owned, a flag per requirement, and an overall canApply verdict.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A field missing from the JSON takes its default, so every flag, canApply included, reads false
 * unless sent.
 */
@Serializable
data class StarApplyInfoResponse(
    val iconUrl: String = "",
    val currentStar: Int = 0,
    val currentStarText: String = "",
    val targetStar: Int? = null,
    val targetStarText: String? = null,
    val currentRestaurantLevel: Int = 1,
    val requiredRestaurantLevel: Int? = null,
    val levelEnough: Boolean = false,
    val currentGold: Long = 0,
    val requiredGold: Long? = null,
    val goldEnough: Boolean = false,
    val requiredGoodsCode: String? = null,
    val requiredGoodsName: String? = null,
    val requiredGoodsIconUrl: String = "",
    val requiredGoodsId: Long? = null,
    val requiredQty: Int = 0,
    val ownedQty: Int = 0,
    val hasRequiredGoods: Boolean = false,
    val canApply: Boolean = false,
    val maxLevel: Boolean = false,
    val message: String = ""
)
