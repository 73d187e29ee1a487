/*
 * One chef-card attribute row: its name, value and bonus amount.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleChefCardAttrRowUi(
    val name: String,
    val value: Int,
    val bonus: Int,
)
