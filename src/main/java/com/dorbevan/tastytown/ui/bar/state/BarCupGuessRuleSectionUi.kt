/*
 * Pairs one rule-section heading with its ordered list of item lines.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarCupGuessRuleSectionUi(
    val title: String,
    val items: List<String>
)
