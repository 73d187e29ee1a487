/*
 * Holds the previous champion's name and formation text; championRestId may be null.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class LastChampionUi(
    val championName: String,
    val formationText: String,
    val championRestId: Long? = null
)
