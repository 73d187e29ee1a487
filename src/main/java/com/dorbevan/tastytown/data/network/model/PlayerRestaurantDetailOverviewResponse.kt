package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 食肆详情概览的返回结构。
 */
@Serializable
data class PlayerRestaurantDetailOverviewResponse(
    val availability: String = "AVAILABLE",
    val playerRestId: Long = 0,
    val userId: Long = 0,
    val userName: String = "",
    val identityLabel: String? = null,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val restaurantName: String = "",
    val streetCode: String = "",
    val streetName: String = "",
    val level: Int = 1,
    val levelRank: Int = 0,
    val businessIndex: Int = 0,
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    val relationshipStatus: String = "STRANGER",
    val canUnblock: Boolean = false,
    val applyStatus: String,
    val applyNo: Long? = null,
    val liked: Boolean = false,
    val likeCount: Long = 0,
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val prestigeText: String = "",
    val starLevel: Int = 0,
    val chefPowerText: String = "",
    val goldenDishText: String = "",
    val featuredDishText: String = "",
    val chefBattle: FriendChefBattleStatusResponse = FriendChefBattleStatusResponse(),
)
