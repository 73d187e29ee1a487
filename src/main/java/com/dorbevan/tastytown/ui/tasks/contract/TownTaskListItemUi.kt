/*
 * Summarises one task for a list row, with progress and deadline already given as display text.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskListItemUi(
    val taskCode: String,
    val taskType: TownTaskType,
    val title: String,
    val brief: String,
    val state: TownTaskStatus,
    val progressText: String,
    val deadlineText: String,
    val rewards: List<TownTaskRewardUi>
)
