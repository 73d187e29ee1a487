package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * QQ 群配置。
 */
@Serializable
data class QqGroupConfigDto(
    val enabled: Boolean = false,
    val groupName: String = "",
    val groupId: String = "",
    val webJoinUrl: String = "",
    val iosGroupUin: String = "",
    val iosAuthSig: String = "",
    val androidKey: String = "",
    val qrCodeUrl: String = "",
    val platformHintText: String = "",
)
