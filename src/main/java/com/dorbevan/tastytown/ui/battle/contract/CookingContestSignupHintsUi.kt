/*
 * Immutable bundle of four hint strings, each empty unless the caller supplies it.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestSignupHintsUi(
    val noSpecialRecipeHintText: String = "",
    val noticeText: String = "",
    val title: String = "",
    val subtitleText: String = ""
)
