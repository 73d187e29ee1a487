/*
 * Immutable state for one dialog, holding a recipe's identity, a page of teachers with paging
 * counts, the request status, goods counts and prepared display texts; it is plain data with no
 * logic of its own.
 */
package com.dorbevan.tastytown.ui.specialty.contract

/**
 * Every property has a default, so SpecialtySeekMatchDialogUi() is a valid empty state that starts
 * in TeacherList mode on page 1 of 1; as a data class, changes are made through copy().
 */
data class SpecialtySeekMatchDialogUi(
    val recipeId: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val headerIconUrl: String = "",
    val requestIconUrl: String = "",
    val mode: SpecialtySeekMatchDialogMode = SpecialtySeekMatchDialogMode.TeacherList,
    val teachers: List<SpecialtySeekTeacherUi> = emptyList(),
    val currentPage: Int = 1,
    val pageSize: Int = 10,
    val filteredTotal: Int = 0,
    val totalPages: Int = 1,
    val requested: Boolean = false,
    val requestStatus: String = "",
    val requestedAtMillis: Long = 0L,
    val goodsCode: String = "",
    val goodsName: String = "",
    val goodsIconUrl: String = "",
    val ownedCount: Int = 0,
    val requiredCount: Int = 1,
    val freeRemainingCount: Int = 0,
    val freeQuotaText: String = "",
    val requestCostText: String = "",
    val requestButtonText: String = "",
    val studyRequirementText: String = "",
    val starEnough: Boolean = false,
    val learned: Boolean = false,
    val canRequest: Boolean = false,
    val hintText: String = "",
    val isBroadcastSubmitting: Boolean = false
)
