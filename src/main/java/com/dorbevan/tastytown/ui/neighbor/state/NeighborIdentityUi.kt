/*
 * Holds one neighbor's restaurant and owner identity as an immutable data class. Every field has a
 * default, so a no-argument instance is already complete.
 */
package com.dorbevan.tastytown.ui.neighbor.state

/**
 * Several counts are stored as preformatted text rather than numbers, for example goldenDishText
 * defaults to "0/0" and chefPowerText to "0.0", so callers supply already formatted strings and
 * change fields through copy.
 */
data class NeighborIdentityUi(
    val userId: Long = 0L,
    val restaurantName: String = "玩家小馆",
    val level: Int = 1,
    val levelRank: Int = 0,
    val businessIndex: Int = 0,
    val streetCode: String = "street_new_user",
    val streetName: String = "小镇街区",
    val star: Int = 0,
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    val liked: Boolean = false,
    val likeCount: Int = 0,
    val ownerName: String = "小镇玩家",
    val identityLabel: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val prestigeText: String = "0",
    val starLevel: Int = 0,
    val goldenDishText: String = "0/0",
    val featuredDishText: String = "0/0",
    val chefPowerText: String = "0.0"
)
