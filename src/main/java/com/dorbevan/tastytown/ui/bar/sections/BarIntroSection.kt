/*
 * Draws the Bar screen's intro card: a full-width rounded surface holding a column that paints a
 * horizontal gradient and stacks the intro's title over its subtitle. All colours and the corner
 * radius come from BarStyle, so the card is restyled there rather than here.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.bar.contract.BarIntroUi
import com.dorbevan.tastytown.ui.bar.shared.BarStyle

@Composable
fun BarIntroSection(
    intro: BarIntroUi,
    modifier: Modifier = Modifier,
) {
    // Both elevations are zero, so the card gets no shadow and no tonal tint over the panel
    // colour.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(BarStyle.cardRadius),
        color = BarStyle.panelBg,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        // The background is applied before the padding, so the gradient also covers the 14dp side
        // and 12dp top and bottom padding, not just the text area.
        Column(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(BarStyle.panelBg, BarStyle.panelBg2)
                    ),
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title uses titleSmall in semi-bold and the strong text colour, while the
            // subtitle below uses bodySmall and the muted colour.
            Text(
                text = intro.title,
                color = BarStyle.textStrong,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )

            Spacer(Modifier.height(2.dp))

            Text(
                text = intro.subtitle,
                color = BarStyle.textMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
