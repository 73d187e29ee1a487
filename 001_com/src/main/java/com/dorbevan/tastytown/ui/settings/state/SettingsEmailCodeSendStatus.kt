package com.dorbevan.tastytown.ui.settings.state

/** Send-code button of the email dialogs: ready, request in flight, or counting down to a resend. */
enum class SettingsEmailCodeSendStatus { Idle, Sending, Cooldown }
