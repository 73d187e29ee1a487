/*
 * Holds the data for one restaurant card on the friend screen: owner identity, level, open state,
 * flip timing, staff-hire action, medals and likes. Several fields take default values derived
 * from other fields.
 */
package com.dorbevan.tastytown.ui.friend.contract

import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/**
 * Defaults are computed from parameters declared earlier. restId falls back to userId.
 * relationshipStatus comes from isFriend. operationStatus and its text come from isOpen, so
 * isOpen=false gives "CLOSED" and "已打烊". Values passed explicitly are kept as given.
 */
data class FriendSummary(
    val userId: Long,
    val name: String,
    val restaurantName: String,
    val level: Int,
    val isOpen: Boolean,
    val canFlip: Boolean,
    val flipRemainMinutes: Int,
    val chefBattle: FriendChefBattleStatus = FriendChefBattleStatus(),
    val canAddOil: Boolean = true,
    val hasCockroach: Boolean = false,
    val staffEmploymentStatus: String = "UNAVAILABLE",
    val canStaffEmployAction: Boolean = false,
    val staffEmployActionText: String = "雇佣",
    val staffEmployDisableReason: String = "",
    val medals: List<MedalPublicWallItemUi>,
    val liked: Boolean,
    val likeCount: Int,
    val restId: Long = userId,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val isFriend: Boolean = false,
    val applyStatus: String = "NONE",
    val applyNo: Long = 0L,
    val relationshipStatus: String = if (isFriend) "FRIEND" else "STRANGER",
    val relationshipStatusText: String = "",
    val operationStatus: String = if (isOpen) "OPEN" else "CLOSED",
    val operationStatusText: String = if (isOpen) "营业中" else "已打烊"
)
