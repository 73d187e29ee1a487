package com.dorbevan.tastytown.ui.friend.contract

/** 单格展示数据 */
data class FriendCabinetSlotUi(
    val slotNo             : Int,
    val status             : FriendCabinetStatus,
    val flippedByMe        : Boolean,
    val cooldownUntilMillis: Long?,
    val imageUrl           : String,
    val flippableImageUrl  : String,
    val resultImageUrl     : String = "",
)
