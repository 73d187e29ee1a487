/*
 * Renders one row of street choice cards in a lazy list, where items holds the rows and invoke
 * draws the row at the given index. Each card's current and selected flags come from comparing its
 * streetCode with the global and screen state, and its click goes through SelectStreetAction.
 */
package com.dorbevan.tastytown.ui.townmove

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi
import com.dorbevan.tastytown.ui.townmove.state.TownMoveUiState

internal class StreetRowContent(
    private val items: List<List<TownStreetUi>>,
    private val state: TownMoveUiState,
    private val globalState: GlobalUiState,
    private val actions: TownMoveActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, because an out-of-range index throws from the list lookup.
        val rowItems = items[index]

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each card gets weight 1f, so cards split the row evenly. Submitting disables every
            // card, and remember reuses each click object until actions or street changes.
            rowItems.forEach { street ->
                StreetChoiceCard(
                    street = street,
                    completedStreetIconUrl = state.completedStreetIconUrl,
                    isCurrentStreet = street.streetCode == globalState.streetCode,
                    isSelected = street.streetCode == state.selectedStreetCode,
                    enabled = !state.submitting,
                    onClick = remember(actions, street) { SelectStreetAction(actions, street) },
                    modifier = Modifier.weight(1f),
                )
            }

            // A lone card keeps the same width as cards in a full row.
            if (rowItems.size == 1) {
                // With one spacer at weight 1f, the lone card and the spacer each take half the
                // row.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
