/*
 * Carries the display-ready identity of a friend's restaurant: owner, avatar, street, level,
 * business status, title and likes. Several figures arrive as preformatted text, such as
 * goldenDishText "0/0" and chefPowerText "0.0". Oil is in millilitres, defaulting to 0 of a 3000
 * capacity with a 500 minimum top-up.
 */
package com.dorbevan.tastytown.ui.friend.state

data class FriendIdentityUi(
    val restId: Long = 0L,
    val restaurantName: String = "",
    val streetCode: String = "street_new_user",
    val streetName: String = "",
    val level: Int = 1,
    val status: FriendBusinessStatus = FriendBusinessStatus.Open,
    val operationStatusText: String = "营业中",
    val ownerName: String = "",
    val identityLabel: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val oilMl: Int = 0,
    val oilCapacityMl: Int = 3000,
    val minAddOilMl: Int = 500,
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val prestigeText: String = "0",
    val starLevel: Int = 0,
    val goldenDishText: String = "0/0",
    val featuredDishText: String = "0/0",
    val chefPowerText: String = "0.0",
    val liked: Boolean = false,
    val likeCount: Int = 0
)
