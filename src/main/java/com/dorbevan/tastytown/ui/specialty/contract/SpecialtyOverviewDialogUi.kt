/*
 * Immutable state for a recipe overview dialog, combining display fields with a
 * SpecialtyOverviewStage value and a town record flag.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyOverviewDialogUi(
    val recipeId: String,
    val dishName: String,
    val level: Int,
    val fragmentGoodsName: String,
    val iconUrl: String,
    val stage: SpecialtyOverviewStage,
    val briefIntro: String,
    val isTownRecord: Boolean
) {
    /**
     * Builds a placeholder with empty strings, level 1, stage Unowned and isTownRecord false.
     */
    constructor() : this(
        recipeId = "",
        dishName = "",
        level = 1,
        fragmentGoodsName = "",
        iconUrl = "",
        stage = SpecialtyOverviewStage.Unowned,
        briefIntro = "",
        isTownRecord = false
    )
}
