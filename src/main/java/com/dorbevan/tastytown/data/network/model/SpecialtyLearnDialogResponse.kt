package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 学习特色菜弹窗状态。 */
@Serializable
data class SpecialtyLearnDialogResponse(
    val recipeId: Long,
    private val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    private val fragmentGoodsCode: String = "",
    val fragmentGoodsName: String = "",
    val fragmentGoodsIconUrl: String = "",
    val fragmentRequiredCount: Int = 1,
    val fragmentOwnedCount: Int = 0,
    val requiredRestaurantStar: Int = 1,
    val requiredRestaurantStarText: String = "",
    val currentRestaurantStar: Int = 0,
    val currentRestaurantStarText: String = "",
    val learned: Boolean = false,
    private val fragmentEnough: Boolean = false,
    private val starEnough: Boolean = false,
    val canLearn: Boolean = false,
    private val status: String = "",
    private val hintText: String = "",
)
