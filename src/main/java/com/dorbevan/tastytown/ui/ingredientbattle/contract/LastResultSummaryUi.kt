/*
 * Carries the last result summary only as preformatted strings, so no formatting happens here.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class LastResultSummaryUi(
    val periodText: String,
    val titleRankText: String,
    val signupDateText: String,
    val scoreValueText: String,
    val metaRankText: String,
    val formationText: String
)
