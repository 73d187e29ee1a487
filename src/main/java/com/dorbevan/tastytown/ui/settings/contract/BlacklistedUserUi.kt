package com.dorbevan.tastytown.ui.settings.contract

/**
 * 黑名单用户。
 */
data class BlacklistedUserUi(
    val blacklistId: Long,
    val userId: Long,
    val name: String,
    val restId: Long?,
    val restaurantName: String,
    val avatarUrl: String?,
    val avatarFrameUrl: String?,
)
