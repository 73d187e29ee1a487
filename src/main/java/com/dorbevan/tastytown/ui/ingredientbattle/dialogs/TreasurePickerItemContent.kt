/*
 * Draws one row of a lazy treasure list. It casts the indexed item to BattleTreasureUi and shows
 * it as a TreasureOptionRow, marked selected when its id equals selectedId. It puts a divider
 * below the row unless the row is the last one in treasures. Clicking the row passes the
 * treasure's id to onSelect.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi

class TreasurePickerItemContent(
    private val items: List<Any?>,
    private val selectedId: String?,
    private val onSelect: (String) -> Unit,
    private val treasures: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a BattleTreasureUi.
        val treasure = items[index] as BattleTreasureUi
        Column {
            // The remembered click action is kept while onSelect and the row's item stay the same.
            val onSelectTreasure = remember(onSelect, treasure) { TreasurePickerSelectAction(onSelect, treasure) }
            TreasureOptionRow(treasure, treasure.id == selectedId, onSelectTreasure)
            // With three treasures lastIndex is 2, so only rows 0 and 1 get a divider.
            if (index < treasures.lastIndex) {
                HorizontalDivider(thickness = 1.dp, color = BattleChoiceColors.Divider)
            }
        }
    }
}
