/*
 * Holds the tasks screen state: selected category and status filter, loading and refreshing flags,
 * an error message, the loaded items and counts, and the open detail dialog. The two task-code
 * fields name the task whose detail is loading and the task whose action is being submitted.
 */
package com.dorbevan.tastytown.ui.tasks.state

import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCategory
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCountsUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskDetailUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskListItemUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus

data class TasksUiState(
    val selectedCategory: TownTaskCategory = TownTaskCategory.Current,
    val selectedStatusFilter: TaskStatusFilter = TaskStatusFilter.All,
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val errorMessage: String = "",
    val items: List<TownTaskListItemUi> = emptyList(),
    val counts: TownTaskCountsUi = TownTaskCountsUi(),
    val countsInitialized: Boolean = false,
    val detailLoadingTaskCode: String = "",
    val detailDialog: TownTaskDetailUi? = null,
    val actionSubmittingTaskCode: String = "",
) {
    /**
     * Recomputed on every read, not stored. All keeps every item; each other filter keeps only
     * items whose state equals the status of the same name.
     */
    val visibleItems: List<TownTaskListItemUi>
        get() = items.filter { item ->
            when (selectedStatusFilter) {
                TaskStatusFilter.All -> true
                TaskStatusFilter.Available -> item.state == TownTaskStatus.Available
                TaskStatusFilter.InProgress -> item.state == TownTaskStatus.InProgress
                TaskStatusFilter.Claimable -> item.state == TownTaskStatus.Claimable
                TaskStatusFilter.Locked -> item.state == TownTaskStatus.Locked
                TaskStatusFilter.Completed -> item.state == TownTaskStatus.Completed
                TaskStatusFilter.Expired -> item.state == TownTaskStatus.Expired
            }
        }
}
