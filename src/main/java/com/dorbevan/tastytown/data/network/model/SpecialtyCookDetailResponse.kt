/*
 * Holds one specialty cook recipe's details as a serializable value, nesting lists of ingredient
 * and voucher plan responses.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from decoded input become these values (level 1,
 * empty strings or lists, zero percents) rather than errors.
 */
@Serializable
data class SpecialtyCookDetailResponse(
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val mentorText: String = "",
    val ingredients: List<SpecialtyCookIngredientResponse> = emptyList(),
    val voucherPlans: List<SpecialtyCookVoucherPlanResponse> = emptyList(),
    val qualityBonusPercent: Float = 0f,
    val portionBonusPercent: Float = 0f
)
