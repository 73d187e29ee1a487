package com.dorbevan.tastytown.ui.friend.contract

/**
 * One active buff. remainSeconds is in seconds, not milliseconds.
 */
data class StaffBuffUi(
    /** Buff 描述文案 */
    val description: String,
    /** Buff 剩余时间，单位秒 */
    val remainSeconds: Long
)
