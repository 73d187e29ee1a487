/*
 * An energy change notice: a visibility flag and its text, hidden by default.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleEnergyChangeUi(
    val show: Boolean = false,
    val text: String = "",
)
