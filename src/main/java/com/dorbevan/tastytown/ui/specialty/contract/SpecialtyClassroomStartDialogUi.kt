/*
 * Carries a classroom start dialog's state as one immutable value: coupon and stamina needs beside
 * holdings, per-student gold figures and end times.
 */
package com.dorbevan.tastytown.ui.specialty.contract

/**
 * canStart is stored as given and never computed from the owned versus needed counts.
 */
data class SpecialtyClassroomStartDialogUi(
    val recipeId: String = "",
    val recipeName: String = "",
    val level: Int = 1,
    val couponName: String = "",
    val couponNeedCount: Int = 1,
    val couponOwnedCount: Int = 0,
    val staminaNeedCount: Int = 100,
    val staminaOwnedCount: Int = 0,
    val maxStudentCount: Int = 0,
    val tuitionGoldPerStudent: Long = 0L,
    val taxGoldPerStudent: Long = 0L,
    val incomeGoldPerStudent: Long = 0L,
    val endAtMillis: Long = 0L,
    val openLimitEndAtMillis: Long = 0L,
    val durationHours: Int = 24,
    val canStart: Boolean = false,
    val hintText: String = "",
    val isSubmitting: Boolean = false,
    val iconUrl: String = "",
    val couponIconUrl: String = "",
)
