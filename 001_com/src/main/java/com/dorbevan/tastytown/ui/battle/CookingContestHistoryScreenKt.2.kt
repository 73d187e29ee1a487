package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi

// Season archive card: a top gradient overlay, the season header, the champion rows and my result panel.
@Composable
private fun SeasonArchiveCard(
    issue: CookingContestHistoryIssueUi,
    onChampionClick: (Long, String) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit
) {
    // The clip comes before the background so the gradient is cut to the rounded corners. The
    // border repeats the same shape to line up with it.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF201117),
                        Color(0xFF11151D)
                    )
                )
            )
            .border(1.dp, Color(0x44715064), RoundedCornerShape(20.dp))
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Declared before the Column so it draws beneath the content. matchParentSize takes
            // the size the Column gives the Box without affecting it. endY is in pixels, so the
            // glow fades over the top 190 px whatever the card's height and stays transparent
            // below.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0x2BFFE3AE),
                                Color.Transparent
                            ),
                            endY = 190f
                        )
                    )
            )
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                SeasonArchiveHeader(
                    iconUrl = issue.iconUrl,
                    issueName = issue.issueName,
                    statDateText = issue.statDateText
                )
                // Adds one row per champion. An empty list adds none, and spacedBy only spaces
                // items that exist.
                issue.champions.forEach { champion ->
                    ArchiveChampionRow(
                        champion = champion,
                        onChampionClick = onChampionClick
                    )
                }
                // This panel is added whether or not there are any champions.
                ArchiveMyResultPanel(
                    result = issue.myResult,
                    onClaimReward = onClaimReward,
                    onClaimRoundReward = onClaimRoundReward
                )
            }
        }
    }
}
