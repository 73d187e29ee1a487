/*
 * Pairs a toast's display content with an optional callback for its action.
 */
package com.dorbevan.tastytown.ui.home.shared

import com.dorbevan.tastytown.ui.home.contract.ToastUi

internal data class ToastEntry(
    val ui: ToastUi,
    val onAction: (() -> Unit)?,
)
