/*
 * Holds a friend's restaurant overview as decoded by kotlinx.serialization: identity, location,
 * oil levels, ratings, like state, facility slots and chef-battle status. Every property has a
 * default, so an incomplete payload still yields a full object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A key missing from the payload takes the default shown: with no oilCapacityMl the value is
 * 10_000, and with no facilities the list is empty. identityLabel is the only property that can be
 * null.
 */
@Serializable
data class FriendDetailOverviewResponse(
    val availability: String = "AVAILABLE",
    val friendId: Long = 0,
    val restId: Long = 0,
    val relationshipStatus: String = "STRANGER",
    val userName: String = "",
    val identityLabel: String? = null,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val restaurantName: String = "",
    val streetCode: String = "",
    val streetName: String = "",
    val level: Int = 1,
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    val oilMl: Int = 0,
    val oilCapacityMl: Int = 10_000,
    val minAddOilMl: Int = 500,
    val cockroachDailyLimit: Int = 0,
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val prestigeText: String = "",
    val starLevel: Int = 0,
    val chefPowerText: String = "",
    val goldenDishText: String = "",
    val featuredDishText: String = "",
    val liked: Boolean = false,
    val likeCount: Long = 0,
    val facilities: List<FacilitySlotResponse> = emptyList(),
    val chefBattle: FriendChefBattleStatusResponse = FriendChefBattleStatusResponse()
)
