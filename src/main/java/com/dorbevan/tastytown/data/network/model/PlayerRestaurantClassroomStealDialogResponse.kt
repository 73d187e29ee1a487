/*
 * Holds data for a dialog about stealing a course recipe: energy cost, current energy and
 * shortage, success and failure percentages, the dialog texts, and flags for the supplement-energy
 * and confirm buttons.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding a payload that omits a key uses that default instead
 * of failing.
 */
@Serializable
data class PlayerRestaurantClassroomStealDialogResponse(
    val playerRestId: Long = 0,
    val courseId: Long = 0,
    val recipeId: Long = 0,
    val recipeCode: String = "",
    val courseName: String = "",
    val courseLevel: Int = 1,
    val iconUrl: String = "",
    val energyCost: Long = 100,
    val currentEnergy: Long = 0,
    val energyShortage: Long = 0,
    val successRatePercent: Int = 0,
    val failureRatePercent: Int = 0,
    val title: String = "偷师盗艺",
    val message: String = "",
    val insufficientEnergyText: String = "",
    val cancelText: String = "取消",
    val confirmText: String = "确认",
    val supplementEnergyText: String = "补充体力",
    val supplementEnergyVisible: Boolean = false,
    val confirmEnabled: Boolean = true,
    val hintText: String = "",
)
