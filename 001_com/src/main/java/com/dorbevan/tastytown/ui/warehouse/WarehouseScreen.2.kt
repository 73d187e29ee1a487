package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab
import kotlin.math.max

private val CardRadius = 22.dp

@Composable
private fun WarehouseSummaryCard(summary: WarehouseSummary, onExpand: () -> Unit) {
    MaterialTheme.colorScheme
    // Negative counts are shown as 0, both in the bar and in the label below.
    val used = max(0, summary.used)
    val capacity = max(0, summary.capacity)
    // Capacity is floored at 1 only for the division, so a zero capacity cannot divide by zero.
    // For example, capacity 0 with used 5 gives 5 / 1, which is clamped to 1.
    val capForProgress = max(1, capacity)
    // Used can exceed capacity, so the fraction is clamped to 0..1. For example, 30 used of 40
    // gives 0.75, and 50 of 40 fills the bar.
    val fraction = (used.toFloat() / capForProgress).coerceIn(0f, 1f)

    // The colors are constant, so the brush is built once and kept across recompositions.
    val cardBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFF173A3A).copy(alpha = 0.92f),
                Color(0xFF245A59).copy(alpha = 0.92f),
                Color(0xFF2E6C67).copy(alpha = 0.9f)
            )
        )
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        Column(
            modifier = Modifier.background(cardBrush).padding(14.dp)
        ) {
            // Title + expand button
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Warehouse", fontWeight = FontWeight.Bold, fontSize = 20.sp, color = Color.White)
                Spacer(Modifier.weight(1f))
                // The clip comes before clickable so the ripple follows the rounded corners. The
                // padding comes after, so the padded area is also tappable.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.15f))
                        .clickable(onClick = onExpand)
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                ) { Text("+ Expand", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
            }
            Spacer(Modifier.height(10.dp))
            // Progress line
            val thickness = 16.dp
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(thickness)
                    .clip(RoundedCornerShape(100.dp))
                    .background(Color.White.copy(alpha = 0.25f))
            ) {
                // At fraction 0 this fill has zero width and only the track shows.
                Box(
                    Modifier
                        .fillMaxWidth(fraction = fraction)
                        .height(thickness)
                        .clip(RoundedCornerShape(100.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0xFF2AD27A), Color(0xFFB7FFD3))
                            )
                        )
                )
            }
            Spacer(Modifier.height(6.dp))
            // usage text
            Text("$used / ${capacity}", color = Color.White, fontSize = 13.sp)
        }
    }
}

@Composable
private fun WarehouseTabRow(
    tabs: List<WarehouseTab>,
    current: WarehouseTab,
    onSelect: (WarehouseTab) -> Unit
) {
    val bg = Color.White.copy(alpha = 0.72f)
    val selectedBg = Brush.horizontalGradient(
        listOf(
            Color(0xFF2D5B5A).copy(alpha = 0.92f),
            Color(0xFF4AA39E).copy(alpha = 0.92f)
        )
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardRadius))
            .background(bg)
            .padding(horizontal = 6.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        LazyRow(
            contentPadding = PaddingValues(0.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // This runs inside LazyRow's item scope, so whatever it emits becomes the row's lazy
            // items.
            TabRowContent(tabs = tabs, current = current, selectedBg = selectedBg, onSelect = onSelect)
        }

        // transparent overlay over the row
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(CardRadius))
                .background(Color.Transparent)
                .padding(0.dp)
        )
    }
}
