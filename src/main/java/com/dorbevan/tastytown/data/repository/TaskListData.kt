/*
 * Pairs the task list item UI models with one task count UI model for the list screen.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCountsUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskListItemUi

data class TaskListData(
    val items: List<TownTaskListItemUi>,
    val counts: TownTaskCountsUi,
)
