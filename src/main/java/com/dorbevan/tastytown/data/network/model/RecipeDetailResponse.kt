/*
 * Holds one recipe's detail as decoded by kotlinx.serialization, with its tags nested as
 * RecipeTagResponse items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires recipeId, name, cuisine and description; a missing cuisineShortName, tags or
 * priceGold becomes empty or zero, and a missing difficulty or cookingTime becomes null.
 */
@Serializable
data class RecipeDetailResponse(
    val recipeId: Long,                                 // 食谱id
    val name: String,                                   // 食谱名
    val cuisine: String,                                // 地域大类（如 湘菜/川菜）
    val cuisineShortName: String = "",                  // 地域缩写（如 湘/川）
    val description: String,                            // 描述
    val tags: List<RecipeTagResponse> = emptyList(),    // 食谱标签列表
    val priceGold: Int = 0,                             // 购买价格（金币）
    val difficulty: String? = null,                     // 烹饪难度
    val cookingTime: String? = null                     // 烹饪耗时
)
