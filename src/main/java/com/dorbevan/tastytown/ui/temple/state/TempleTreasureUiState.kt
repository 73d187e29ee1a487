/*
 * Holds the treasure screen's state as one immutable value: the page text, a battle scene code,
 * the chest list and an optional open result.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChest
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenResult

/**
 * busy is a flag separate from loading, and openResult stays null until a copy sets it.
 */
data class TempleTreasureUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val pageTitle: String = "",
    val introText: String = "",
    val battleSceneCode: String = "",
    val chests: List<TempleTreasureChest> = emptyList(),
    val busy: Boolean = false,
    val openResult: TempleTreasureOpenResult? = null
)
