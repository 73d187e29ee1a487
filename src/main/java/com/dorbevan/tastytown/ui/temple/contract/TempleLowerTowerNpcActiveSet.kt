/*
 * Holds a set's equipped and total counts; activated is stored, not derived from them.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleLowerTowerNpcActiveSet(
    val setCode: String = "",
    val setName: String = "",
    val equipped: Int = 0,
    val total: Int = 0,
    val activated: Boolean = false,
    val bonusText: String = ""
)
