/*
 * Display data for one row of the staff list.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * remainSeconds and buff are nullable, so a row can have no countdown or no buff.
 */
data class StaffRowUi(
    val staffRestId: Long,
    val staffUserId: Long,
    val avatarUrl: String,
    val avatarFrameUrl: String,
    val nickname: String,
    val source: StaffSource,
    val remainSeconds: Long?,
    val buff: StaffBuffUi?,
    val canFire: Boolean,
    val fireButtonText: String
)
