/*
 * Carries what a task detail view shows (text, state, deadline, NPC) plus separate lists for
 * unlock requirements, completion progress and rewards; taskInstanceId alone may be null.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskDetailUi(
    val taskInstanceId: Long?,
    val taskCode: String,
    val taskType: TownTaskType,
    val title: String,
    val brief: String,
    val description: String,
    val state: TownTaskStatus,
    val deadlineText: String,
    val npcName: String,
    val npcIconUrl: String,
    val unlockRequirements: List<TownTaskUnlockRequirementUi>,
    val completionProgress: List<TownTaskProgressUi>,
    val rewards: List<TownTaskRewardUi>
)
