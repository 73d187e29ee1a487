/*
 * Draws the header card shared by the market lists: a rounded, bordered surface with a horizontal
 * gradient, the keeper's portrait beside the name and welcome text, and an optional announcement
 * strip. It is stateless and only lays out the four values it is given. A null npcUrl is passed
 * straight on to TownAsyncImage.
 */
package com.dorbevan.tastytown.ui.market.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.TownAsyncImage

/**
 * Header of the market list: the stall keeper's portrait and name with the welcome line, and the
 * announcement strip when there is one.
 */
@Composable
fun MarketHeaderCard(
    npcName: String,
    npcUrl: String?,
    welcomeText: String,
    announcement: String,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = MarketHeaderPalette.CardBackground,
        border = BorderStroke(1.dp, MarketHeaderPalette.HeaderBorder),
    ) {
        // The gradient is applied before the padding, so it fills the whole card, including the 12
        // dp margin, and not just the content area.
        Column(
            modifier = Modifier
                .background(Brush.horizontalGradient(listOf(MarketHeaderPalette.HeaderStart, MarketHeaderPalette.HeaderEnd)))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The image uses the keeper's name as its content description. It is clipped
                // before the background, so the backdrop shows rounded corners while the image
                // loads or when no image is available.
                TownAsyncImage(
                    url = npcUrl,
                    contentDescription = npcName,
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)).background(MarketHeaderPalette.PosterBackground),
                )
                Column {
                    Text(npcName, color = MarketHeaderPalette.LeafGreenDeep, fontWeight = FontWeight.Bold)
                    Text(welcomeText, color = MarketHeaderPalette.TextSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // isNotBlank also hides a text made only of whitespace, so an empty strip is never
            // drawn.
            if (announcement.isNotBlank()) {
                // The background comes before the padding, so the rounded notice colour surrounds
                // the 10 × 6 dp inset around the text.
                Text(
                    text = announcement,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MarketHeaderPalette.NoticeContainer, RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = MarketHeaderPalette.ClayOrangeDeep,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
