/*
 * Pairs a section title with the ordered rows listed under it.
 */
package com.dorbevan.tastytown.ui.settings.state

data class SettingsSectionUi(
    val title: String,
    val rows: List<SettingsRowUi>
)
