/*
 * Holds display data for one staff bonus slot.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * No field has a default, so all four must be supplied.
 */
data class StaffBonusSlotUi(
    /** 槽位编号 */
    val slotId: String,
    /** 槽位说明文案 */
    val description: String,
    /** 进度条比例 */
    val progress: Float,
    /** 加成剩余时间，单位秒 */
    val remainSeconds: Long
)
