package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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

// Large enough to give pills fully rounded ends.
private val PillRadius = 999.dp

@Composable
private fun ScorePill(
    label: String,
    value: Int,
    modifier: Modifier = Modifier,
    bg: Color,
) {
    val shape = RoundedCornerShape(12.dp)
    // The border reuses the clip shape to trace the rounded edge, and padding sits inside both.
    Box(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(1.dp, Color.White.copy(alpha = 0.10f), shape)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                label,
                color = Color.White.copy(alpha = 0.82f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer takes the leftover width, pushing the score to the trailing
            // edge.
            Spacer(Modifier.weight(1f))
            // For example, 85 renders as "85分".
            Text(
                "${value}分",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

@Composable
private fun Pill(
    text: String,
    bg: Color,
    fg: Color,
    cornerRadius: Dp = PillRadius,
    compact: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Compact pills have a fixed 23dp height and no vertical padding, so the height alone sets
    // their size.
    val paddingMod = if (compact) {
        Modifier
            .height(23.dp)
            .padding(horizontal = 9.dp)
    } else {
        Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
    }
    // Clip precedes background so the fill is rounded, and padding follows it so the padded area
    // is filled too.
    val base = Modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(bg)
        .then(paddingMod)

    // Without onClick, no click handling is attached.
    val clickMod = if (onClick != null) base.noRippleClickable(onClick) else base

    Box(
        modifier = clickMod,
        contentAlignment = Alignment.Center
    ) {
        if (compact) {
            // One line at 14sp line height keeps the text within the fixed 23dp height.
            Text(
                text = text,
                color = fg,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
                maxLines = 1
            )
        } else {
            Text(
                text = text,
                color = fg,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
