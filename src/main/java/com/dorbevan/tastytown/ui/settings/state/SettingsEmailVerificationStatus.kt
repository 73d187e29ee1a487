/*
 * Single-value enum. Pending is its only state, with nothing attached.
 */
package com.dorbevan.tastytown.ui.settings.state

enum class SettingsEmailVerificationStatus {
    Pending,
}
