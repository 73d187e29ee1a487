/*
 * Defines two reusable, parameterless composable slot lambdas: a centered pill bar and a small
 * centered label. They are top-level vals, so callers pass them as slot content, and their sizes,
 * colours and text are fixed here.
 */
package com.dorbevan.tastytown.ui.operate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Thin pill composable lambda for reuse.
internal val sheetDragHandle: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp, bottom = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The 999.dp radius is larger than half the 5.dp height, so Compose clamps it and the bar
        // gets fully rounded ends, forming a 48x5 dp pill in 35% black.
        Box(
            modifier = Modifier
                .width(48.dp)
                .height(5.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color.Black.copy(alpha = 0.35f)),
        )
    }
}

// Centered "无加成" label composable lambda for reuse.
internal val noBonusLabel: @Composable () -> Unit = {
    Box(
        modifier = Modifier.padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A 12.sp line height over 11.sp text keeps the label compact, and the -0.5.dp offset
        // moves only where the text is drawn, not the Box's measured size.
        Text(
            text = "无加成",
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 12.sp,
            color = Color(0xFF6A4A2E).copy(alpha = 0.78f),
            modifier = Modifier.offset(y = (-0.5).dp),
        )
    }
}
