package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Pagination bar: first/previous buttons, the page indicator, next/last buttons and a footer note.
@Composable
private fun WarehousePaginationBar(
    current: Int,
    total: Int,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit,
) {
    // Clip comes before background so the fill gets the rounded corners, and padding comes after
    // so the fill covers it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White.copy(alpha = 0.72f))
                .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Pages are 1-based, so first and previous are disabled on page 1.
            WarehousePageButton("首页", current > 1, onFirst)
            Spacer(Modifier.width(6.dp))
            WarehousePageButton("上一页", current > 1, onPrev)
            // Together with the matching spacer after the indicator, this equal weight splits the
            // leftover width evenly, centering the page text between the two button groups.
            Spacer(Modifier.weight(1f))
            Text(
                text = "第 $current / $total 页",
                color = Color(0xFF244240),
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(Modifier.weight(1f))
            // Next and last are disabled once current reaches total; with a total of 0 both stay
            // off.
            WarehousePageButton("下一页", current < total, onNext)
            Spacer(Modifier.width(6.dp))
            WarehousePageButton("末页", current < total, onLast)
        }
        HorizontalDivider(
            modifier = Modifier.padding(top = 6.dp),
            thickness = 0.5.dp,
            color = Color(0xFF173A3A).copy(alpha = 0.12f),
        )
        // The page size in this note is fixed text, not taken from any parameter.
        Text(
            text = "每页 10 条 · 超过 10 条时显示分页",
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF244240).copy(alpha = 0.62f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
