/*
 * Carries one requirement row's text, completion flag, both status labels and optional value text.
 */
package com.dorbevan.tastytown.ui.tasks.dialogs

internal data class RequirementLine(
    val text: String,
    val completed: Boolean,
    val completedLabel: String,
    val pendingLabel: String,
    val valueText: String = "",
)
