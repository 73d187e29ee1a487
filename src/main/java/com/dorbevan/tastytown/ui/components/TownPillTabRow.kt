/*
 * Draws a generic tab strip. Each label-value pair becomes one equal-width pill. The pill whose
 * value equals selected is filled orange with white text, and a tap reports that pill's value
 * through onSelect. The caller holds the selection, so the highlight moves only once the caller
 * passes a new selected value.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.theme.TtPalette

/** A row of equal pill tabs (the cupboard's tiers, the recipe list's tabs); the selected one is orange. */
@Composable
internal fun <T> TownPillTabRow(
    labels: List<Pair<String, T>>,
    selected: T,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        labels.forEach { (label, tab) ->
            val isSelected = tab == selected
            // weight(1f) splits the row evenly: three tabs each get a third of the width, less the
            // 4dp gaps. The 999dp radius rounds the ends fully. Clip comes before clickable, so
            // the touch ripple stays inside the pill.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isSelected) TtPalette.orangeDeep else Color.White.copy(alpha = 0.9f))
                    .clickable { onSelect(tab) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (isSelected) Color.White else Color(0xFF6C421D),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                )
            }
        }
    }
}
