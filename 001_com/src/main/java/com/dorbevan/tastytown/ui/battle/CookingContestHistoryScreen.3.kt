package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The disabled state shows only as lower alpha on fill, stroke and text. clickable(enabled =
 * false) drops taps, so onClick never fires then.
 */
@Composable
private fun HistoryPagerButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)
    // clip comes before background and clickable so both the fill and the press ripple follow the
    // rounded corners; placed later, they would draw square.
    Box(
        modifier = modifier
            .height(34.dp)
            .clip(shape)
            .background(if (enabled) Color.White.copy(alpha = 0.86f) else Color.White.copy(alpha = 0.30f))
            .border(
                1.dp,
                if (enabled) CookingContestPalette.cardStroke.copy(alpha = 0.95f)
                else CookingContestPalette.cardStroke.copy(alpha = 0.55f),
                shape
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 stops long labels from wrapping past the fixed 34dp height.
        Text(
            text = text,
            color = if (enabled) CookingContestPalette.textMid else CookingContestPalette.textWeak.copy(alpha = 0.48f),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

@Composable
private fun HistoryStatusCard(text: String) {
    val shape = RoundedCornerShape(12.dp)
    // The shape goes to background and border instead of clip, since this card takes no taps and
    // has no ripple to contain.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(CookingContestPalette.cardBg, shape)
            .border(1.dp, CookingContestPalette.cardStroke, shape)
            .padding(horizontal = 14.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = CookingContestPalette.textWeak,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
