/*
 * Immutable value holding a battle entry's scene code, title, description and type label.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityBattleEntry(
    val sceneCode: String,
    val title: String,
    val description: String,
    val typeLabel: String,
)
