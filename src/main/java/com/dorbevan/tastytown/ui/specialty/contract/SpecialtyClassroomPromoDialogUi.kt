/*
 * Carries a classroom promotion dialog's state as one immutable value, replaced through copy()
 * rather than mutated.
 */
package com.dorbevan.tastytown.ui.specialty.contract

/**
 * No field is derived or checked here; canPromote and remainingPromoteCount hold whatever the
 * caller supplies.
 */
data class SpecialtyClassroomPromoDialogUi(
    val courseId: Long = 0L,
    val recipeId: String = "",
    val recipeName: String = "",
    val level: Int = 1,
    val goodsCode: String = "",
    val goodsName: String = "",
    val goodsIconUrl: String = "",
    val ownedCount: Int = 0,
    val requiredCount: Int = 1,
    val promoButtonText: String = "",
    val promoCostText: String = "",
    val promotedCount: Int = 0,
    val maxPromoteCount: Int = 6,
    val remainingPromoteCount: Int = 0,
    val effectiveEndAtMillis: Long = 0L,
    val canPromote: Boolean = false,
    val hintText: String = "",
    val isSubmitting: Boolean = false,
)
