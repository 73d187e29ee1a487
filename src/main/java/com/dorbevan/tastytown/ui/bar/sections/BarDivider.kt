/*
 * Draws small bar-themed decorations: a hairline divider and three capsule-shaped labels whose
 * colors all come from BarStyle. Each pill applies the caller's modifier first, then clips a Box
 * to a capsule, paints a solid color or horizontal gradient, pads it, and centers one line of
 * semibold text inside. The functions share no state and can be called in any order.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.bar.shared.BarStyle

/**
 * At density 3.0, the height works out to 1/3 dp, which is about 0.333 dp.
 */
@Composable
fun BarDivider(modifier: Modifier = Modifier) {
    // One physical pixel, converted to dp through the screen density, keeps the divider
    // equally thin on every device.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height((1f / LocalDensity.current.density).dp)
            .background(BarStyle.hairline)
    )
}

/** 吧台風金色標籤 */
@Composable
fun BrassPill(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
) {
    // The gradient runs left to right, from brass at 80% alpha to brassDeep at 92% alpha, so the
    // left end lets more of the background through.
    val brass = Brush.horizontalGradient(
        listOf(BarStyle.brass.copy(alpha = .80f), BarStyle.brassDeep.copy(alpha = .92f))
    )
    // A 999 dp radius is larger than half of any pill's height, so the corners become round ends.
    // Clipping comes before background so the fill takes the capsule shape, and padding comes
    // after so the fill also covers the padded area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(brass)
            .padding(padding)
    ) {
        // A long label is cut to one line with an ellipsis, but only if the caller limits the
        // pill's width.
        Text(
            text,
            color = BarStyle.textStrong,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** 建議喝法 */
@Composable
fun RecommendPill(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = BarStyle.chipBg,
    textColor: Color = BarStyle.chipText,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(backgroundColor)
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        // No overflow is set, so text that is too long gets clipped rather than ellipsized.
        Text(
            text,
            color = textColor,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1
        )
    }
}

/** 主行動按鈕（調酒台主色） */
@Composable
fun BarCtaPill(text: String, modifier: Modifier = Modifier) {
    val primary = Brush.horizontalGradient(listOf(BarStyle.accent, BarStyle.accentDeep))
    // This pill uses 14/8 dp padding, more than the 10/4 dp of the other pills.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(primary)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Text(
            text,
            color = Color.White,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1
        )
    }
}
