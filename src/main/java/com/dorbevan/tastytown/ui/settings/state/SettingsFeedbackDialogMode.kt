/*
 * Two-value enum choosing the feedback dialog's List or Compose mode.
 */
package com.dorbevan.tastytown.ui.settings.state

enum class SettingsFeedbackDialogMode {
    List,
    Compose,
}
