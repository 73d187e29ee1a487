/*
 * Immutable state for a generic settings dialog, holding its text, button labels, an optional
 * confirm action, a submitting flag and error text.
 */
package com.dorbevan.tastytown.ui.settings.state

data class SettingsDialogUiState(
    val title: String,
    val message: String,
    val confirmText: String = "知道了",
    val dismissText: String = "关闭",
    val confirmIsDanger: Boolean = false,
    val confirmAction: SettingsDialogConfirmAction? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null
)
