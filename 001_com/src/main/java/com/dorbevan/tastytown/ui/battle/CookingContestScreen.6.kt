package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState

// Header items of the hero card: the issue title, the badge and the optional countdown.

@Composable
private fun FlowRowScope.HeroCardHeaderItems(
    state: CookingContestUiState,
    badgeBg: Color,
    resolved: ContestResolvedMeta,
    badgeTextColor: Color
) {
    // Title and label styles differ in height, so each item centres itself vertically within its
    // flow line.
    Text(
        text = state.issue.issueName,
        style = MaterialTheme.typography.titleMedium,
        color = CookingContestPalette.textStrong,
        fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.align(Alignment.CenterVertically)
    )
    // A 999.dp radius is clamped to half the pill's height, so the badge stays fully rounded at
    // any text length. Padding comes after background and border so the spacing sits inside the
    // outline.
    Box(
        modifier = Modifier
            .align(Alignment.CenterVertically)
            .background(badgeBg, RoundedCornerShape(999.dp))
            .border(1.dp, CookingContestPalette.cardStroke, RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Text(
            text = resolved.badgeText,
            style = MaterialTheme.typography.labelMedium,
            color = badgeTextColor,
            fontWeight = FontWeight.Bold
        )
    }
    // When there is no countdown text, nothing is added and the row holds only the title and
    // badge.
    resolved.headerCountdownText?.let {
        Text(
            text = it,
            style = MaterialTheme.typography.labelMedium,
            color = CookingContestPalette.accentStrong,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
    }
}
