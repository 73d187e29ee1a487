/*
 * Adds one full-width task card per task to a lazy list, keyed by the caller's key function, with
 * every row sharing a null content type.
 */
package com.dorbevan.tastytown.ui.active

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorbevan.tastytown.ui.active.actions.ActiveActions
import com.dorbevan.tastytown.ui.active.state.ActiveTaskRowUi

internal fun LazyListScope.TaskRowItem(
    tasks: List<ActiveTaskRowUi>,
    callbacks: ActiveActions,
    key: (ActiveTaskRowUi) -> Any,
) {
    items(
        count = tasks.size,
        key = TaskRowKey(key, tasks),
        contentType = TaskRowContentType(TaskRowNullKey, tasks),
    ) { index ->
        val task = tasks[index]
        // Reused across recompositions until the callbacks or the task changes. A click passes
        // this row's task to onClickTask.
        val onClick = remember(callbacks, task) { { callbacks.onClickTask(task) } }
        TaskCard(
            task = task,
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
