/*
 * The four processing states a piece of settings feedback can be in.
 */
package com.dorbevan.tastytown.ui.settings.contract

enum class SettingsFeedbackProcessStatus {
    Processing,
    Resolved,
    Rejected,
    Pending,
}
