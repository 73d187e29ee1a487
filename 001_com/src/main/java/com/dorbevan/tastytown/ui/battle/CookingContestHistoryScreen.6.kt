package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryMyResultUi
import com.dorbevan.tastytown.ui.battle.shared.CookingContestRoundRewardSummary
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

// Content of the "my result" panel: a header with the claim button, then either
// the player's result rows or a note that they did not take part.
@Composable
private fun ArchiveMyResultPanelContent(
    result: CookingContestHistoryMyResultUi,
    onClaimRoundReward: (Long) -> Unit,
    onClaimReward: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(18.dp)
                    .background(Color(0xFFD28A2F), RoundedCornerShape(999.dp)),
            )
            Text(
                text = "我的参赛结果",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
                color = CookingContestPalette.textStrong,
                fontWeight = FontWeight.ExtraBold,
            )
            // The button depends only on the reward status, not on `participated`. It is shown
            // only for the exact string "UNCLAIMED", so any other status hides it. `claimEnabled`
            // then decides whether a visible button can be pressed.
            if (result.reward.rewardStatus == "UNCLAIMED") {
                // When disabled, the translucent container and strong text colour keep the label
                // readable. The click sends the overall reward id, not a round id.
                FlatPillButton(
                    text = result.reward.claimButtonText,
                    height = 26.dp,
                    horizontalPadding = 8.dp,
                    enabled = result.reward.claimEnabled,
                    containerColor = CookingContestPalette.accent,
                    disabledContainerColor = Color(0x66C98528),
                    disabledContentColor = CookingContestPalette.textStrong,
                    onClick = { onClaimReward(result.reward.rewardId) },
                )
            }
        }

        if (result.participated) {
            ArchiveMyResultRow(label = "赛区", value = result.areaName)
            ArchiveMyResultRow(label = "战绩", value = result.resultText)
            // Per-round rewards are claimed through their own callback, separate from the overall
            // reward in the header.
            CookingContestRoundRewardSummary(
                rewards = result.roundReward,
                onClaimRoundReward = onClaimRoundReward,
            )
            ArchiveRewardRow(reward = result.reward)
        } else {
            // Clip comes before background so the fill follows the rounded corners. Padding comes
            // after border so the text sits inside the stroke.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0x10FFFFFF))
                    .border(
                        width = 1.dp,
                        color = CookingContestPalette.cardStroke,
                        shape = RoundedCornerShape(10.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "本届未参赛",
                    color = CookingContestPalette.textMid,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = "继续报名参赛可在此查看历史成绩",
                    color = CookingContestPalette.textWeak,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
