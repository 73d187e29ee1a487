/*
 * Short task summary; the private taskCode still counts in equality and hashing.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskRecommendedUi(
    private val taskCode: String,
    val taskType: TownTaskType,
    val title: String,
    val state: TownTaskStatus
)
