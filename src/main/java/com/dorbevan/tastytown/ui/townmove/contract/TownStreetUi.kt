package com.dorbevan.tastytown.ui.townmove.contract

/**
 * タウン移動画面で表示する通りの UI 用 DTO。
 */
data class TownStreetUi(
    val streetCode: String,
    val name: String,
    val iconUrl: String,
    val cuisineName: String,
    val recipeTotalCount: Int,
    val learnedRecipeCount: Int,
    val unlearnedRecipeCount: Int,
)
