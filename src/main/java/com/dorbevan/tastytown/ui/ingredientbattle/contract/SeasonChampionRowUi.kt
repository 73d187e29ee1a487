/*
 * One row of champion data: two ids, a restId, a name, an integer score and a preformatted
 * formation string.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class SeasonChampionRowUi(
    val periodId: Long,
    val periodNo: Long,
    val restId: Long,
    val championName: String,
    val score: Int,
    val formationText: String
)
