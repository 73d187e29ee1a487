/*
 * Draws one sub-tab as a rounded pill inside a lazy list item. invoke takes a slot index, looks
 * the tab up in items and styles it by whether it equals current. A selected tab gets the solid
 * selectedBg with white extra-bold text, and any other tab gets translucent white with dark
 * semi-bold text. Tapping passes the tab to onSelect.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab

private class WarehouseSubTabItem(
    private val items: List<WarehouseSubTab>,
    private val current: WarehouseSubTab,
    private val selectedBg: Color,
    private val onSelect: (WarehouseSubTab) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be in 0 until items.size, or the list lookup throws.
        val tab = items[index]
        // Uses equals, so every entry equal to current is drawn as selected.
        val selected = tab == current

        val bg = if (selected) selectedBg else Color.White.copy(alpha = 0.62f)
        val textColor = if (selected) Color.White else Color(0xFF244240)
        val weight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold

        // The clip comes first so the fill and the click ripple stay inside the pill. Padding
        // comes last so the whole padded area is both filled and clickable.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(PillRadius))
                .background(bg)
                .clickable { onSelect(tab) }
                .padding(horizontal = 10.dp, vertical = 7.dp),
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
