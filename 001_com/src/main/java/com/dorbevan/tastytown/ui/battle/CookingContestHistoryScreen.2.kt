package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.shared.CookingContestTrophyIcon

@Composable
private fun SeasonArchiveHeader(
    iconUrl: String?,
    issueName: String,
    statDateText: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CookingContestTrophyIcon(iconUrl = iconUrl)
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(text = issueName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold, color = CookingContestPalette.textStrong)
            Text(text = statDateText, style = MaterialTheme.typography.bodySmall, color = CookingContestPalette.textWeak.copy(alpha = 0.92f))
        }
    }
}

/**
 * The caller's modifier is applied first; full width and border are appended to it.
 */
@Composable
private fun HistoryPagerBar(
    pageIndex: Int,
    totalPages: Int,
    pageSize: Int,
    totalSeasons: Int,
    onFirstPage: () -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onLastPage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape serves both the border and the Surface, so the stroke follows the same rounded
    // outline as the clipped background.
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = CookingContestPalette.cardStroke.copy(alpha = 0.9f),
                shape = shape,
            ),
        shape = shape,
        color = CookingContestPalette.cardBg.copy(alpha = 0.94f),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
    ) {
        // Arguments go by position in a different order from this function's parameters, and
        // several share a type (Int or () -> Unit), so a swap still compiles while wiring the
        // wrong value or callback.
        historyPagerBarContent0(totalSeasons, pageIndex, pageSize, onFirstPage, onPrevPage, totalPages, onNextPage, onLastPage)
    }
}
