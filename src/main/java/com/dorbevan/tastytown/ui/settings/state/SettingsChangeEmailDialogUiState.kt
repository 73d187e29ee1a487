package com.dorbevan.tastytown.ui.settings.state

/** 设置页：换绑邮箱弹窗 UI 状态（含发送结果反馈与倒计时）。 */
data class SettingsChangeEmailDialogUiState(
    val currentEmail: String,
    val newEmail: String = "",
    val verificationCode: String = "",
    val newEmailError: String? = null,
    val codeError: String? = null,
    val sendStatus: SettingsEmailCodeSendStatus = SettingsEmailCodeSendStatus.Idle,
    val sendFeedback: String? = null,
    val sendSecondaryFeedback: String? = null,
    val isSendFeedbackError: Boolean = false,
    val resendCountdownSeconds: Int = 0,
    val isSubmitting: Boolean = false
)
