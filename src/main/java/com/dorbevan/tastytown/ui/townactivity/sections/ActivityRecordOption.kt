/*
 * Module-internal option made of a type, a title and the action to run when clicked.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

internal data class ActivityRecordOption(
    val type: String,
    val title: String,
    val onClick: () -> Unit,
)
