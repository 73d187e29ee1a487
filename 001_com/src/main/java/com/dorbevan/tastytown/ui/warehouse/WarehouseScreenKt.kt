package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab

/**
 * The tab wrapper and the empty state share this corner radius.
 */
private val CardRadius: Dp = 22.dp

@Composable
private fun WarehouseSubTabRow(
    tabs: List<WarehouseSubTab>,
    current: WarehouseSubTab,
    onSelect: (WarehouseSubTab) -> Unit,
) {
    // Both backgrounds use one base color. Only alpha differs, giving a faint 0.08 wrapper and a
    // near-solid 0.86 selected pill.
    val wrapBg = Color(0xFF173A3A).copy(alpha = 0.08f)
    val selectedBg = Color(0xFF173A3A).copy(alpha = 0.86f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardRadius))
            .background(wrapBg)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tabs scroll sideways inside the fixed wrapper once they are wider than the row.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(tabs) { tab ->
                val selected = tab == current
                val bg = if (selected) selectedBg else Color.White.copy(alpha = 0.82f)
                val textColor = if (selected) Color.White else Color(0xFF4A1A1A)

                // The clip uses the same pill shape as the card, so the click ripple stays inside
                // the pill. 999.dp is more than half of any chip's height, so the ends are fully
                // round.
                Card(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .clickable { onSelect(tab) },
                    shape = RoundedCornerShape(999.dp),
                    colors = CardDefaults.cardColors(containerColor = bg),
                    elevation = CardDefaults.cardElevation(0.dp),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(text = tab.title, color = textColor, fontWeight = FontWeight.ExtraBold)
                        // The key is drawn dimmer than the title, at 0.8 alpha when selected and
                        // 0.45 otherwise.
                        Text(
                            text = tab.key,
                            color = textColor.copy(alpha = if (selected) 0.8f else 0.45f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun WarehouseEmptyState(
    title: String,
    desc: String,
) {
    // The top padding comes before clip and background, so the 14.dp gap sits outside the card.
    // The 16.dp padding after them is inner spacing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .clip(RoundedCornerShape(CardRadius))
            .background(Color.White.copy(alpha = 0.7f))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = title,
                color = Color(0xFF244240),
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.ExtraBold),
            )
            Spacer(Modifier.height(6.dp))
            Text(text = desc, color = Color(0xFF244240).copy(alpha = 0.8f), style = MaterialTheme.typography.bodyMedium)
        }
    }
}
