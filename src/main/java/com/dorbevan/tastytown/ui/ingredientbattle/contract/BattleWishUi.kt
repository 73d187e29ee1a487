/*
 * Holds a battle wish's id, name, icon URL and description for display.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class BattleWishUi(
    val id: String,
    val name: String,
    val iconUrl: String,
    val desc: String,
)
