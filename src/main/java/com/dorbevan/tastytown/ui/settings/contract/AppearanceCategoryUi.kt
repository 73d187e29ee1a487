/*
 * Display data for one appearance category, with lock state and optional reason.
 */
package com.dorbevan.tastytown.ui.settings.contract

data class AppearanceCategoryUi(
    val code: String,
    val name: String,
    val description: String?,
    val unlocked: Boolean,
    val lockedReason: String?,
    val validityText: String?,
)
