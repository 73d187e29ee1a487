/*
 * A rarity ties a code to its display label and style.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalRarity(val code: String, val label: String, val style: MedalRarityStyleUi)
