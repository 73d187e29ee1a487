/*
 * Describes one toast: message, gravity, an optional ARGB background, icon key and action label,
 * with durationMs defaulting to 1500.
 */
package com.dorbevan.tastytown.ui.home.contract

data class ToastUi(
    val message: String,
    val gravity: ToastGravity,
    val bgColorArgb: Long? = null,
    val iconKey: String? = null,
    val actionLabel: String? = null,
    val durationMs: Long = 1500L,
)
