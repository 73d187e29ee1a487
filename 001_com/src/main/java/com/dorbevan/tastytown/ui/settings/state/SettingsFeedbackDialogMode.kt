package com.dorbevan.tastytown.ui.settings.state

/** The feedback dialog shows either the history list or the compose form. */
enum class SettingsFeedbackDialogMode { List, Compose }
