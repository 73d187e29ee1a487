/*
 * Holds display fields for one battle treasure, plus its owned count.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class BattleTreasureUi(
    val id: String,
    val name: String,
    val iconUrl: String,
    val desc: String,
    val ownedCount: Int,
)
