package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_marker_star12
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionUi
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import org.jetbrains.compose.resources.painterResource

// Draws one champion row, with its zone badge, avatar, name and star marker.
@Composable
private fun ChampionRowItem(row: CookingContestLastChampionUi, onChampionClick: (Long, String) -> Unit) {
    val rowShape = RoundedCornerShape(12.dp)
    val zoneShape = RoundedCornerShape(8.dp)

    // Any areaCode other than "ADVANCED" or "ROOKIE" falls through to the last palette, so unknown
    // zones still get a badge.
    val zoneAccent = when (row.areaCode) {
        "ADVANCED" -> ChampionZoneAccent(
            zoneBg = Color(0x24FFD18C),
            zoneBorder = Color(0x5FCA8230),
            zoneText = Color(0xFF8A4E17),
        )
        "ROOKIE" -> ChampionZoneAccent(
            zoneBg = Color(0x26FFCB88),
            zoneBorder = Color(0x5FC47A1F),
            zoneText = Color(0xFF7E4A13),
        )
        else -> ChampionZoneAccent(
            zoneBg = Color(0x20FFE3AF),
            zoneBorder = Color(0x5FCC9542),
            zoneText = Color(0xFF84551A),
        )
    }

    // A row only counts as having a champion when it also has a valid restaurant id and name.
    val clickable = row.hasChampion && row.restId > 0L && row.restName.isNotBlank()
    // Remembered on every composition, even when the row is not clickable, so it survives a row
    // switching between clickable and not.
    val interactionSource = remember { MutableInteractionSource() }
    val rowClickModifier =
        if (clickable) {
            // indication = null turns off the press ripple; the tap still fires.
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                // This is reached only when clickable holds, so the id is above zero and the name
                // is not blank.
                onChampionClick(row.restId, row.restName)
            }
        } else {
            Modifier
        }

    // Clipping comes before the background and the click modifier, so both follow the 12dp rounded
    // shape. The click modifier sits before padding, so the padded edge is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(rowShape)
            .background(if (clickable) Color(0x14FFFFFF) else Color(0x0EFFFFFF), rowShape)
            .border(1.dp, CookingContestPalette.cardStroke, rowShape)
            .then(rowClickModifier)
            .padding(
                horizontal = 10.dp,
                vertical = if (clickable) 1.dp else 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 64dp width lines badges up across rows. The label has no ellipsis, so a long
        // area name is cut off at the edge.
        Box(
            modifier = Modifier
                .width(64.dp)
                .clip(zoneShape)
                .background(zoneAccent.zoneBg, zoneShape)
                .border(1.dp, zoneAccent.zoneBorder, zoneShape)
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = row.areaName,
                style = MaterialTheme.typography.labelSmall,
                color = zoneAccent.zoneText,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }

        Spacer(modifier = Modifier.width(8.dp))
        // Rows that fail the clickable check show emptyText, even when hasChampion is true.
        if (clickable) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The 44dp avatar sets the row height here, which is why clickable rows need only
                // 1dp of vertical padding.
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    TownAvatar(
                        avatarUrl = row.avatarUrl,
                        avatarFrameUrl = row.avatarFrameUrl,
                        size = 44.dp,
                    )
                }

                // weight(1f) plus ellipsis shortens a long name instead of pushing the star marker
                // off the row.
                Text(
                    text = row.restName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 5.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = CookingContestPalette.championName,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(Res.drawable.ui_marker_star12),
                contentDescription = null,
                modifier = Modifier
                    .size(13.dp)
                    .graphicsLayer {
                        championIconGraphicsLayer(this)
                    },
                contentScale = ContentScale.Fit,
            )
        } else {
            Text(
                text = row.emptyText,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = CookingContestPalette.textWeak,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}
