/*
 * Holds the decoded payload for a recipe's specialty-seek dialog: dish identity, a paged teacher
 * list, request status, goods counts and flags that gate requesting or learning.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional; a missing
 * page decodes as 1, pageSize as 10 and requiredCount as 1 rather than failing.
 */
@Serializable
data class SpecialtySeekDialogResponse(
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val headerIconUrl: String = "",
    val requestIconUrl: String = "",
    val mode: String = "REQUEST_STATUS",
    val filteredTotal: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val teachers: List<SpecialtySeekTeacherResponse> = emptyList(),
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
    val hintText: String = ""
)
