/*
 * Defines a fixed, non-clickable caption shown in small semibold text with a set colour. It sits
 * centred in a box that adds 8 dp on the left and right.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Held as a lambda value, so callers can pass it directly as a composable slot argument instead of
 * calling it.
 */
internal val activityRewardLabel: @Composable () -> Unit = {
    Box(
        modifier = Modifier.padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "活动奖励",
            fontSize = 12.sp,
            color = Color(0xFF48613F),
            fontWeight = FontWeight.SemiBold
        )
    }
}
