/*
 * Immutable state for the bar screen: loading and error flags, titles, the NPC, intro content and
 * the list of games.
 */
package com.dorbevan.tastytown.ui.bar.state

import com.dorbevan.tastytown.ui.bar.contract.BarGameUi
import com.dorbevan.tastytown.ui.bar.contract.BarIntroUi
import com.dorbevan.tastytown.ui.bar.contract.BarNpcUi

/**
 * Every field has a default, so BarUiState() is an uninitialized, empty state; npc defaults to a
 * BarNpcUi built from five empty strings.
 */
data class BarUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val pageTitle: String = "",
    val signboardTitle: String = "",
    val npc: BarNpcUi = BarNpcUi("", "", "", "", ""),
    val intro: BarIntroUi = BarIntroUi(),
    val games: List<BarGameUi> = emptyList(),
)
