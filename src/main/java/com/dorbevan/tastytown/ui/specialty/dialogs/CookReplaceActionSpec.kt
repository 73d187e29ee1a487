/*
 * Holds the button labels and colours for one cook replace dialog action.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

private data class CookReplaceActionSpec(
    val secondaryText: String,
    val primaryText: String,
    val bottomCancelText: String?,
    val secondaryButtonColors: CookReplaceButtonColors,
)
