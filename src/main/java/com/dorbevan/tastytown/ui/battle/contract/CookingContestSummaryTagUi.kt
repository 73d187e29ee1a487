/*
 * One summary tag of a cooking contest, held as a text label and value.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestSummaryTagUi(
    val label: String,
    val value: String,
)
