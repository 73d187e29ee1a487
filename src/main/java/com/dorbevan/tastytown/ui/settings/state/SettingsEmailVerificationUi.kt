package com.dorbevan.tastytown.ui.settings.state

/** 设置页：邮箱验证状态展示。 */
data class SettingsEmailVerificationUi(
    val status: SettingsEmailVerificationStatus = SettingsEmailVerificationStatus.Pending,
    val label: String = "待校验",
    val isBreathing: Boolean = true,
    val showHint: Boolean = true
)
