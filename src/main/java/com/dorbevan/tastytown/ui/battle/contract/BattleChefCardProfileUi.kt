/*
 * Carries what one chef card displays in a battle as plain values, and every field has a default,
 * so BattleChefCardProfileUi() gives an empty card.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleChefCardProfileUi(
    val restId: Long = 0L,
    val playerId: Long = 0L,
    val restaurantName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val playerName: String = "",
    val level: Int = 0,
    val prestige: Int = 0,
    val street: String = "",
    val streetCode: String = "",
    val power: Double = 0.0,
    val matchCount: Int = 0,
    val winCount: Int = 0,
    val winRatePercent: Double = 0.0,
    val specialtyDishName: String = "",
    val specialtyDishIconUrl: String = "",
    val specialtyDishLevel: Int = 0,
    val attributes: List<BattleChefCardAttrRowUi> = emptyList(),
)
