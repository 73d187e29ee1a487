/*
 * Three states of sending an email code: idle, sending, cooldown.
 */
package com.dorbevan.tastytown.ui.settings.state

enum class SettingsEmailCodeSendStatus {
    Idle,
    Sending,
    Cooldown,
}
