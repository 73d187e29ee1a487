package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

private val StrokeColor = Color(0xFFE8B887)
private val MetricBg = Color(0xFFFFF3E6)

@Composable
private fun DishLevelChip(level: Int, bg: Color, fg: Color) {
    // The 999.dp radius exceeds half the 24.dp height, which gives a pill shape.
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .height(24.dp)
            .clip(shape)
            .background(bg.copy(alpha = 0.95f))
            .border(1.dp, Color.Black.copy(alpha = 0.06f), shape)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The level is clamped to 1..6, so 0 reads 1级 and 9 reads 6级.
        Text(
            text = "${level.coerceIn(1, 6)}级",
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun RowScope.TinyMetricCountdown(
    label: String,
    remainSec: Int,
    emphasized: Boolean = false
) {
    val shape = RoundedCornerShape(14.dp)
    // Keyed on remainSec, so a new value from the caller replaces the running count. Negative
    // input starts at zero.
    val localSec = remember(remainSec) { mutableIntStateOf(remainSec.coerceAtLeast(0)) }

    // Counts the local value down once per second until it reaches zero
    LaunchedEffect(remainSec) {
        localSec.intValue = remainSec.coerceAtLeast(0)
        while (localSec.intValue > 0) {
            // delay waits at least the given time, so over long counts the display can trail wall
            // time.
            delay(1000)
            localSec.intValue -= 1
        }
    }

    // weight(1f) needs the RowScope receiver and shares the row width with other weighted
    // siblings.
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(shape)
            .background(if (emphasized) Color(0xFFFFFBF1) else MetricBg.copy(alpha = 0.78f))
            .border(1.dp, if (emphasized) Color(0xFFE1CDAA) else StrokeColor, shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = if (emphasized) Color(0xFF896741) else Color(0xFF6B4D34).copy(alpha = 0.72f),
            fontSize = 11.sp
        )
        // Splits the seconds into hours, minutes and seconds, so 3725 shows 1小时2分5秒 and 125 shows
        // 2分5秒. Zero parts below the largest shown unit still print, so 3600 shows 1小时0分0秒.
        val s = localSec.intValue.coerceAtLeast(0)
        val hourPart = s / 3600
        val minutePart = (s % 3600) / 60
        val secondPart = s % 60
        val text = when {
            hourPart > 0 -> "${hourPart}小时${minutePart}分${secondPart}秒"
            minutePart > 0 -> "${minutePart}分${secondPart}秒"
            else -> "${secondPart}秒"
        }
        Text(
            text = text,
            color = Color(0xFF3B2A1B),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
