/*
 * Holds the data a dialog shows for taking a course level from another restaurant: target, course
 * and recipe ids, energy cost and balance, success and failure percentages, button labels, and
 * whether it is submitting.
 */
package com.dorbevan.tastytown.ui.friend.state

/**
 * Every field has a default, so an instance can be built with no arguments; nothing is derived
 * here, so callers must set energyShortage, supplementEnergyVisible and confirmEnabled to match
 * energyCost and currentEnergy themselves.
 */
data class PlayerClassroomStealDialogUi(
    val targetRestId: Long = 0L,
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val courseName: String = "",
    val courseLevel: Int = 1,
    val iconUrl: String = "",
    val energyCost: Long = 100L,
    val currentEnergy: Long = 0L,
    val energyShortage: Long = 0L,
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
    val submitting: Boolean = false
)
