/*
 * Immutable UI state for the cook result dialog; it nests a result row and a town record, each
 * defaulting to a fresh instance, and keeps the record-broken flag separate.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookResultDialogUi(
    val recipeId: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val successBadgeText: String = "成功",
    val qualityBadgeText: String = "金牌",
    val line1: String = "烹制成功，已放置到特色菜位",
    val line2: String = "成功消费的挑剔客人将额外再消费1份本特色菜",
    val result: SpecialtyCookResultRowUi = SpecialtyCookResultRowUi(),
    val record: SpecialtyCookTownRecordUi = SpecialtyCookTownRecordUi(),
    val isTownRecordBroken: Boolean = false,
    val newRecordIconUrl: String = ""
)
