/*
 * Serializable record of one staff hire bonus slot: IDs, avatar and frame images, nickname,
 * description and remaining seconds.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Any key absent from the input decodes to the zero or empty default below instead of failing.
 */
@Serializable
data class StaffHireActiveBonusSlotResponse(
    val employStatusId: Long = 0L,
    val staffRestId: Long = 0L,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val nickname: String = "",
    val description: String = "",
    val remainSeconds: Long = 0L,
)
