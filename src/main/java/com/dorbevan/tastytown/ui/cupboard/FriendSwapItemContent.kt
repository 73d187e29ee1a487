/*
 * Draws one row of the friend swap dialog's own-item list. For an index it reads the item, decides
 * whether the item can be picked and whether it is the dialog state's selected item, and picks
 * colours from those flags. The shared card lambda then draws the row, and clicking a pickable
 * card reports the item's id through onSelectOwn.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.FriendSwapDialogState

/**
 * Renders one friend swap row by index. Items must be CupboardItem, or the cast below throws.
 */
class FriendSwapItemContent(
    private val items: List<*>,
    private val ui: FriendSwapDialogState,
    private val onSelectOwn: Function1<Any?, Unit>
) {
    /**
     * Built once per instance, so every row uses this same lambda. Text drops to 42% opacity of
     * onSurface when the item cannot be picked, and only a selected card gets a 2dp shadow.
     */
    private val itemCard: @Composable (CupboardItem, Boolean, Boolean, Color, Color) -> Unit =
        { item, canPick, isSelected, cardColor, border ->
            val textColor =
                if (canPick) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(
                    alpha = 0.42f
                )

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = cardColor,
                shadowElevation = if (isSelected) 2.dp else 0.dp,
                border = BorderStroke(1.dp, border)
            ) {
                // The click handler is on the Row and is disabled when canPick is false. An item
                // with a count below two therefore fires no callback.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = canPick) { onSelectOwn.invoke(item.id) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = item.name, color = textColor)
                }
            }
        }

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item: CupboardItem = this.items[index] as CupboardItem
        // Only items with a count of two or more can be picked. Others get dimmed text and
        // ignore clicks.
        val canPick: Boolean = item.count >= 2
        // Selection is by id equality with the dialog state, so two items that share an id would
        // both show as selected.
        val isSelected: Boolean = item.id == this.ui.selectedOwnId
        // Selected wins over unpickable, which wins over the stripe chosen by index parity.
        val cardColor: Color =
            if (isSelected) Color(4294961090L) else if (!canPick) Color(4294242018L) else if (index % 2 == 0) Color(4294966517L) else Color(4294964451L)
        // Uses the same priority as the fill but without striping, so every pickable unselected
        // row gets one border colour.
        val border: Color =
            if (isSelected) Color(4292975161L) else if (!canPick) Color(4293056709L) else Color(4293843644L)
        itemCard(item, canPick, isSelected, cardColor, border)
    }
}
