/*
 * Settings for joining a QQ group, disabled with empty values by default: web URL, per-platform
 * keys, QR code and hint.
 */
package com.dorbevan.tastytown.ui.home.contract

data class QqGroupJoinConfig(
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
