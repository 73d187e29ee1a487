/*
 * One titled section of contest rules, holding its entries as plain strings.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestRuleSectionUi(
    val title: String = "",
    val items: List<String> = emptyList(),
)
