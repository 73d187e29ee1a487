/*
 * Immutable UI state for the dish already in the specialty slot; every field is defaulted, so
 * no-argument construction works.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookOccupiedDishUi(
    val cookResultId: Long = 0L,
    val recipeId: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val portionLeft: Int = 0,
    val qualityText: String = "普通",
    val priceGold: Int = 0,
    val ruleHint: String = "所有成功消费的挑剔客人，将额外再消费1份本特色菜！"
)
