/*
 * Immutable value of five text fields, each defaulting to an empty string.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TreasureBattleNpc(
    val npcCode: String = "",
    val npcName: String = "",
    val stateCode: String = "",
    val imageUrl: String = "",
    val message: String = "",
)
