/*
 * Describes a quick entry shortcut by kind, drawable icon and label.
 */
package com.dorbevan.tastytown.ui.home.contract

import org.jetbrains.compose.resources.DrawableResource

data class QuickEntry(
    val kind: QuickEntryKind,
    val icon: DrawableResource,
    val label: String,
)
