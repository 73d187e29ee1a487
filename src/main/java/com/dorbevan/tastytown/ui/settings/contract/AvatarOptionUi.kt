/*
 * One avatar choice for display, with its category, usability and current-selection flags.
 */
package com.dorbevan.tastytown.ui.settings.contract

data class AvatarOptionUi(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val categoryCode: String,
    val isUsable: Boolean,
    val unavailableReason: String?,
    val isCurrent: Boolean,
)
