/*
 * Builds the Seek tab from the shared specialty pieces: the common top panel, a sub tab row over
 * SpecialtyLearnSubTab minus Learnable, an optional status line, and the shared paged list whose
 * buttons call onSeek with that row's id.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTopPanelUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

/**
 * Delegates unchanged to SpecialtySharedTopPanel.
 */
@Composable
fun SeekTabTopPanel(
    panel: SpecialtyTopPanelUi,
    onClickHelp: () -> Unit,
    headerActions: @Composable RowScope.() -> Unit = {}
) {
    SpecialtySharedTopPanel(panel = panel, onClickHelp = onClickHelp, headerActions = headerActions)
}

/**
 * The Seek tab: the dao sub tabs (Seek has no Learnable tab), the seek status message, then the
 * paged recipes; a row's button opens the seek match dialog of that recipe.
 */
@Composable
fun SeekTabContent(
    state: SpecialtyUiState,
    actions: SpecialtyActions
) {
    // Filtering shifts positions, so selection uses indexOf on this list; if learnSubTab is still
    // Learnable, the index is -1 and no tab is highlighted.
    val tabs = SpecialtyLearnSubTab.entries.filter { it != SpecialtyLearnSubTab.Learnable }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SpecialtySubTabRow(
            labels = tabs.map { it.label },
            selectedIndex = tabs.indexOf(state.learnSubTab),
            onSelect = { actions.selectLearnSubTab(tabs[it]) }
        )
        // A null or blank message shows nothing.
        state.seekStatusMessage?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, color = Color(0xFF8A6A4A), style = MaterialTheme.typography.bodySmall)
        }
        // The general errorMessage also ends the loading state and is shown when there is no seek
        // list error. A row's label prefers seekButtonText, then reflects seekRequested, and the
        // button stays enabled either way.
        SpecialtyPagedList(
            state = state,
            loading = state.seekListLoading || (!state.seekListLoaded && state.seekListError == null && state.errorMessage == null),
            error = state.seekListError ?: state.errorMessage,
            emptyText = "暂无可求学的特色菜",
            actions = actions
        ) { item ->
            SpecialtyRecipeRow(
                item = item,
                buttonText = item.seekButtonText.ifBlank { if (item.seekRequested) "已求学" else "求学" },
                buttonEnabled = true,
                onOpen = { actions.openOverviewDialog(item.id) },
                onButton = { actions.onSeek(item.id) }
            )
        }
    }
}
