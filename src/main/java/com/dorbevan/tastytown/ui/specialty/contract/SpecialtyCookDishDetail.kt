/*
 * Bundles a dish's cooking details; no field has a default, so callers supply all seven, including
 * ingredient and voucher lists and float bonus percents.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookDishDetail(
    val recipeId: String,
    val mentorText: String,
    val iconUrl: String,
    val ingredients: List<SpecialtyCookIngredientItem>,
    val voucherPlans: List<SpecialtyCookVoucherPlan>,
    val qualityBonusPercent: Float,
    val portionBonusPercent: Float
)
