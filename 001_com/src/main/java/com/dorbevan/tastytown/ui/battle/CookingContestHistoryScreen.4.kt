package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryChampionUi
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import org.jetbrains.compose.resources.painterResource

@Composable
private fun ArchiveChampionRow(
    champion: CookingContestHistoryChampionUi,
    onChampionClick: (Long, String) -> Unit,
) {
    val rowShape = RoundedCornerShape(12.dp)
    val zoneShape = RoundedCornerShape(8.dp)
    // Accent colors of the area label, chosen by area code
    val accent =
        when (champion.areaCode) {
            "ROOKIE" ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x26FFCB88),
                    zoneBorder = Color(0x5FC47A1F),
                    zoneText = Color(0xFF7E4A13L),
                )
            "ADVANCED" ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x24FFD18C),
                    zoneBorder = Color(0x5FCA8230),
                    zoneText = Color(0xFF8A4E17L),
                )
            else ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x20FFE3AF),
                    zoneBorder = Color(0x5FCC9542),
                    zoneText = Color(0xFF84551AL),
                )
        }
    // A row counts as having a champion only when the flag is set, restId is positive and restName
    // is not blank. If any of these fails, the row shows emptyText and is not clickable, even when
    // hasChampion is true.
    val hasChampion =
        champion.hasChampion && champion.restId > 0L && champion.restName.isNotBlank()
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(rowShape)
            .background(if (hasChampion) Color(0x14FFFFFF) else Color(0x0EFFFFFF), rowShape)
            .border(1.dp, CookingContestPalette.cardStroke, rowShape)
            .then(
                if (hasChampion) {
                    // Passing a null indication draws no ripple or press highlight. The click
                    // hands back the same id and name that passed the checks above.
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) { onChampionClick(champion.restId, champion.restName) }
                } else {
                    // An empty Modifier leaves the chain unchanged, so rows without a champion get
                    // no click handling.
                    Modifier
                },
            )
            .padding(horizontal = 10.dp, vertical = if (hasChampion) 1.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 64dp width keeps the area labels the same size, so the content after them
        // starts at one offset on every row.
        Box(
            modifier = Modifier
                .width(64.dp)
                .clip(zoneShape)
                .background(accent.zoneBg, zoneShape)
                .border(1.dp, accent.zoneBorder, zoneShape)
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = champion.areaName,
                color = accent.zoneText,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Spacer(Modifier.width(8.dp))
        if (hasChampion) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    TownAvatar(
                        url = champion.avatarUrl,
                        frameUrl = champion.avatarFrameUrl,
                        size = 44.dp,
                    )
                }
                Text(
                    text = champion.restName,
                    color = CookingContestPalette.championName,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 5.dp),
                )
            }
            Spacer(Modifier.width(8.dp))
            // This sits outside the weighted inner Row, so the star stays at the row's trailing
            // edge however long the name is.
            Image(
                painter = painterResource(Res.drawable.ui_marker_star12),
                contentDescription = null,
                modifier = Modifier
                    .size(13.dp)
                    .graphicsLayer {
                        // The graphicsLayer scale affects drawing only, not layout. The icon still
                        // takes 13dp but draws at about 12.2dp (13 × 0.94).
                        alpha = 0.9f
                        scaleX = 0.94f
                        scaleY = 0.94f
                    },
                contentScale = ContentScale.Fit,
            )
        } else {
            // This takes the remaining width so the placeholder fills the space the avatar and
            // name would use.
            Text(
                text = champion.emptyText,
                color = CookingContestPalette.textWeak,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Holds the background, border and text colours for one area label.
 */
private data class ArchiveZoneAccent(
    val zoneBg: Color,
    val zoneBorder: Color,
    val zoneText: Color,
)
