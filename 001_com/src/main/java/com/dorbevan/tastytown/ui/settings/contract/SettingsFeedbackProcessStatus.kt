package com.dorbevan.tastytown.ui.settings.contract

/** Processing state of one feedback item. */
enum class SettingsFeedbackProcessStatus { Pending, Processing, Resolved, Rejected }
