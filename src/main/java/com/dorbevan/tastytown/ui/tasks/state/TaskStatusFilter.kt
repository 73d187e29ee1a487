package com.dorbevan.tastytown.ui.tasks.state

import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCategory

enum class TaskStatusFilter {
    All,
    Available,
    InProgress,
    Claimable,
    Locked,
    Completed,
    Expired,
    ;

    /** Current, the only category, lists tasks of every status, so each filter applies to it. */
    fun isAvailableFor(category: TownTaskCategory): Boolean = when (category) {
        TownTaskCategory.Current -> true
    }
}
