/*
 * One update-log entry with its version, display-ready publish time, type, summary, detail lines
 * and pinned flag.
 */
package com.dorbevan.tastytown.ui.settings.contract

data class TownUpdateEntry(
    val id: String,
    val versionName: String,
    val publishedAtText: String,
    val type: TownUpdateType,
    val summary: String,
    val detailLines: List<String>,
    val isPinned: Boolean
)
