/*
 * Carries a user's settings as exchanged over the network, with kotlinx.serialization matching
 * each property to a field of the same name.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a property without a default is missing; those with defaults may be absent.
 * registerTime stays an unparsed String.
 */
@Serializable
data class UserSettingsDto(
    val homeLayout: String,
    val townName: String,
    val townId: String,
    val avatarUrl: String? = null,
    val avatarFrameUrl: String? = null,
    val email: String? = null,
    val emailVerified: Boolean,
    val userType: String,
    val registerTime: String,
    val showDonationEntry: Boolean = false,
    val showDonationInfo: Boolean = true,
    val donationVisibilityExplanation: String = "关闭后，小镇赞助者定制勋章仅自己可见。\n\n若它是对外展示的首枚勋章，将顺延展示下一枚；没有其他勋章则不展示。\n\n头像、头像框及相关加成权益不受影响。",
)
