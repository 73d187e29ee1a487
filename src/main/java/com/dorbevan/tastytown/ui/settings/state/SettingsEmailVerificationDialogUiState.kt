package com.dorbevan.tastytown.ui.settings.state

/** 设置页：邮箱验证弹窗 UI 状态（含发送结果反馈与倒计时）。 */
data class SettingsEmailVerificationDialogUiState(
    val email: String,
    val verificationCode: String = "",
    val sendStatus: SettingsEmailCodeSendStatus,
    val sendFeedback: String?,
    val sendSecondaryFeedback: String?,
    val isSendFeedbackError: Boolean = false,
    val resendCountdownSeconds: Int,
    val codeError: String? = null,
    val isVerifying: Boolean = false
)
