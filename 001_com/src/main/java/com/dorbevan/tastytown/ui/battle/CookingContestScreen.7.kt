package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.battle.shared.CookingContestRoundRewardSummary
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * Two separate claim paths, both keyed by a Long id: the round reward is claimed through the
 * summary, and the main reward through the pill button.
 */
@Composable
private fun RewardBarContent(
    performance: CookingContestPerformanceUi,
    onClaimRoundReward: (Long) -> Unit,
    reward: CookingContestClaimRewardUi,
    accent: RewardAccent,
    enabled: Boolean,
    buttonText: String,
    onClaimReward: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = performance.summaryText,
                modifier = Modifier.weight(1f),
                color = CookingContestPalette.textStrong,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )

        }

        CookingContestRoundRewardSummary(
            roundReward = performance.roundReward,
            onClaimRoundReward = onClaimRoundReward
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text whatever width the spacer and button leave, so a long
            // reward text wraps to two lines and ellipsizes instead of squeezing the button.
            Text(
                text = reward.rewardText,
                modifier = Modifier.weight(1f),
                color = accent.text,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Keyed on both the callback and the reward, so the same click lambda is reused while
            // neither changes, and a new reward rebuilds it so the button never claims a stale
            // rewardId.
            val rewardAction = remember(onClaimReward, reward) {
                { onClaimReward(reward.rewardId) }
            }
            // Only the enabled state switches to the shared accent fill with fixed dark text. When
            // disabled, this reward's own accent colors are used. The border always comes from the
            // accent.
            FlatPillButton(
                text = buttonText,
                onClick = rewardAction,
                height = 30.dp,
                horizontalPadding = 8.dp,
                enabled = enabled,
                containerColor = if (enabled) CookingContestPalette.accent else accent.buttonBackground,
                borderColor = accent.border,
                contentColor = if (enabled) Color(0xFF2D1A0D) else accent.text
            )
        }

        Text(
            text = reward.hintText,
            color = accent.hint,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
