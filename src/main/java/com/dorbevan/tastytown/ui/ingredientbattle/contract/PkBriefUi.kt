/*
 * Summarizes one PK round; matchId is non-null, while opponentRestId may be null.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class PkBriefUi(
    val roundIndex: Int,
    val opponentName: String,
    val outcome: PkOutcome,
    val matchId: Long,
    val opponentRestId: Long?
)
