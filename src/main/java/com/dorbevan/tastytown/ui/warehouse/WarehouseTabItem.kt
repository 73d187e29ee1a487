/*
 * Draws one top-level tab as a rounded pill for a lazy list slot. The tab is looked up by index in
 * items and styled by whether it equals current. Unlike the sub-tab chip, the selected fill is a
 * Brush: the plain background turns transparent and a second background layer paints selectedBg.
 * Unselected tabs get translucent white instead. Text turns white and extra-bold when selected,
 * and a tap hands the tab to onSelect.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

private class WarehouseTabItem(
    private val items: List<WarehouseTab>,
    private val current: WarehouseTab,
    private val selectedBg: Brush,
    private val onSelect: (WarehouseTab) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val tab = items[index]
        val selected = tab == current

        // Transparent when selected, so the brush layer added next is the only visible fill.
        val bg = if (selected) Color.Transparent else Color.White.copy(alpha = 0.55f)
        val textColor = if (selected) Color.White else Color(0xFF244240)
        val weight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold

        // Padding follows clickable, so the whole padded pill reacts to taps.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(PillRadius))
                .background(bg)
                .then(
                    if (selected) {
                        // Paints selectedBg in the same rounded shape as the clip.
                        Modifier.background(
                            brush = selectedBg,
                            shape = RoundedCornerShape(PillRadius),
                        )
                    } else {
                        // For unselected tabs this bare Modifier adds nothing to the chain.
                        Modifier
                    },
                )
                .clickable { onSelect(tab) }
                .padding(horizontal = 10.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = tab.label,
                style = MaterialTheme.typography.labelLarge.copy(
                    color = textColor,
                    fontWeight = weight,
                ),
            )
        }
    }
}
