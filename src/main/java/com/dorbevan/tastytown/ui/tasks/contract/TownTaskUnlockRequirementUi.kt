/*
 * One unlock condition row; the private conditionCode still affects equality and hashing.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskUnlockRequirementUi(
    private val conditionCode: String,
    val displayText: String,
    val completed: Boolean
)
