/*
 * Draws the bar's signboard card: a bold title, then a row with the NPC portrait beside a name
 * line and tagline, and an optional footer. All content comes from the title argument and
 * BarNpcUi, while colours and the corner radius come from BarStyle.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.bar.contract.BarNpcUi
import com.dorbevan.tastytown.ui.bar.shared.BarStyle

/**
 * Signboard card of the Bar screen: the signboard title over the host NPC's portrait, name, title,
 * tagline and footer line.
 */
@Composable
fun BarNpcSection(
    title: String,
    npc: BarNpcUi,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first and fillMaxWidth after it, so the card always spans
    // the width it is given.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(BarStyle.cardRadius),
        color = BarStyle.cardBg,
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Text(
                text = title,
                color = BarStyle.accentDeep,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The portrait is fixed at 64dp and clipped to rounded corners, with the NPC name
                // as its content description.
                BarRemoteImage(
                    imageUrl = npc.portraitUrl,
                    contentDescription = npc.name,
                    modifier = Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)),
                )
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // A blank title leaves the name alone; otherwise the two are joined, e.g. name
                    // Lin and title Host give "Lin · Host".
                    Text(
                        text = if (npc.title.isBlank()) npc.name else "${npc.name} · ${npc.title}",
                        color = BarStyle.textStrong,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Text(text = npc.tagline, color = BarStyle.textMuted, style = MaterialTheme.typography.bodySmall)
                }
            }
            // The footer and its spacer are skipped together when the footer is blank, so no empty
            // gap is left; the tagline, by contrast, is drawn even when it is blank.
            if (npc.footerText.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(text = npc.footerText, color = BarStyle.textMuted, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
