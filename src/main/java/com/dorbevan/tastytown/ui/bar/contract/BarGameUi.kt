/*
 * Immutable UI state for one bar game entry: display texts, image URL, and visibility and enabled
 * flags.
 */
package com.dorbevan.tastytown.ui.bar.contract

data class BarGameUi(
    val gameCode: String,
    val title: String,
    val subtitle: String,
    val tagLabel: String,
    val rewardContent: String,
    val entryButtonText: String,
    val visible: Boolean,
    val enabled: Boolean,
    val imageUrl: String
)
