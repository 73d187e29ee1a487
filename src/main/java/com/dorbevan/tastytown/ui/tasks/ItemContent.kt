/*
 * Builds the per-index item lambda for a lazy task list. For each index it looks up the row, works
 * out whether it is current or loading, and renders TaskRow with a remembered click callback.
 */
package com.dorbevan.tastytown.ui.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCategory
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskListItemUi

internal fun itemContent(
    items: List<TownTaskListItemUi>,
    currentCategory: TownTaskCategory,
    detailLoadingTaskCode: String?,
    onOpenDetail: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val ui = items[index]
    val isCurrent = currentCategory == TownTaskCategory.Current
    val isLoading = detailLoadingTaskCode == ui.taskCode
    val onClick = remember(onOpenDetail, ui) {
        { onOpenDetail(ui.taskCode) }
    }
    TaskRow(
        ui = ui,
        isCurrent = isCurrent,
        isLoading = isLoading,
        onClick = onClick,
    )
}
