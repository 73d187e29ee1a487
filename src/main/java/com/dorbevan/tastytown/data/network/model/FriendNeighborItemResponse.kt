/*
 * Models one friend or neighbor entry decoded with kotlinx.serialization; every property has a
 * default, so a key absent from the JSON takes that value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The private street fields are still decoded but can't be read outside this class; status fields
 * stay raw strings, defaulting to "NONE", "STRANGER" and "OPEN".
 */
@Serializable
data class FriendNeighborItemResponse(
    val restId: Long = 0,
    val userId: Long = 0,
    val userName: String = "",
    val restaurantName: String = "",
    val level: Int = 1,
    private val streetCode: String = "",
    private val streetName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val isFriend: Boolean = false,
    val applyStatus: String = "NONE",
    val applyNo: Long = 0,
    val relationshipStatus: String = "STRANGER",
    val relationshipStatusText: String = "",
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    /** 点赞计数 */
    val likeCount: Long = 0,
    /** 当前用户是否已赞 */
    val liked: Boolean = false,
    val chefBattle: FriendChefBattleStatusResponse = FriendChefBattleStatusResponse(),
    /** 公开勋章橱窗 */
    val medals: List<MedalPublicWallItemResponse> = emptyList()
)
