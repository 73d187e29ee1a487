/*
 * Holds one friend-list entry decoded from JSON by kotlinx.serialization, nesting a chef-battle
 * status object and a list of medal items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes with zero counts, false
 * flags, empty strings and lists, level 1 and OPEN status; defaults aren't encoded unless the Json
 * instance enables encodeDefaults.
 */
@Serializable
data class FriendListItemResponse(
    val restId: Long = 0L,
    val userId: Long = 0L,
    val userName: String = "",
    val restaurantName: String = "",
    val level: Int = 1,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    val canFlip: Boolean = false,
    val flipRemainMinutes: Int = 0,
    val chefBattle: FriendChefBattleStatusResponse = FriendChefBattleStatusResponse(),
    val canAddOil: Boolean = false,
    val hasCockroach: Boolean = false,
    val staffEmploymentStatus: String = "UNAVAILABLE",
    val canStaffEmployAction: Boolean = false,
    val staffEmployActionText: String = "雇佣",
    val staffEmployDisableReason: String = "",
    val liked: Boolean = false,
    val likeCount: Long = 0L,
    val medals: List<MedalPublicWallItemResponse> = emptyList(),
)
