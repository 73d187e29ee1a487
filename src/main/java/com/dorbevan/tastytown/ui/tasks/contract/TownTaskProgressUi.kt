/*
 * One completion condition row; the private conditionCode still counts in equals and hashCode.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskProgressUi(
    private val conditionCode: String,
    val displayText: String,
    val completed: Boolean,
    val valueText: String
)
