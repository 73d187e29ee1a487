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
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // Composable lambdas compile to functions that also take the composer and change flags,
    // which lets the plain invoke below call into composition.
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

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller gave no change state for scope (bits in 6), compare it: 4 means changed,
        // 2 unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index in bits 48: 32 changed, 16 unchanged.
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Runs unless the masked flags equal 146 (scope and index unchanged). Bit 1 of dirty
        // forces a run.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            val item: CupboardItem = this.items[index] as CupboardItem
            // Must stay paired with endReplaceGroup, and with skipToGroupEnd when skipping.
            composer.startReplaceGroup(-1336066759)
            // Only items with a count of two or more can be picked. Others get dimmed text and
            // ignore clicks.
            val canPick: Boolean = item.count >= 2
            val isSelected: Boolean = item.id == this.ui.selectedOwnId
            // Selected wins over unpickable, which wins over the stripe chosen by index parity.
            val cardColor: Color =
                if (isSelected) Color(4294961090L) else if (!canPick) Color(4294242018L) else if (index % 2 == 0) Color(4294966517L) else Color(4294964451L)
            val border: Color =
                if (isSelected) Color(4292975161L) else if (!canPick) Color(4293056709L) else Color(4293843644L)

            @Suppress("UNCHECKED_CAST")
            (itemCard as (CupboardItem, Boolean, Boolean, Color, Color, Composer, Int) -> Unit)
                .invoke(item, canPick, isSelected, cardColor, border, composer, 0)

            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
