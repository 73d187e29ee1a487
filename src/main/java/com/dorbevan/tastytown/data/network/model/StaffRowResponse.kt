/*
 * Holds one staff row that kotlinx.serialization decodes from a network response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys still decode, while remainSeconds and buff stay
 * null when absent.
 */
@Serializable
data class StaffRowResponse(
    val staffRestId: Long = 0L,
    val staffUserId: Long = 0L,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val nickname: String = "",
    val source: String = "FRIEND",
    val remainSeconds: Long? = null,
    val buff: StaffBuffResponse? = null,
    val canFire: Boolean = true,
    val fireButtonText: String = "解雇"
)
