/*
 * Shows a round's reward summary as a left-aligned column with 4 dp gaps: the summary text, an
 * optional hint, and a claim link only for a PENDING_GOODS reward whose claim is enabled; the link
 * passes the reward's rewardId to onClaim.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.CookingContestPalette
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRoundRewardSummaryUi
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction

@Composable
fun CookingContestRoundRewardSummary(
    reward: CookingContestRoundRewardSummaryUi,
    onClaim: (Long) -> Unit,
) {
    // Nothing is drawn when the status is NONE or the summary is blank, so the hint and link stay
    // hidden too, even if they are set.
    if (reward.status == "NONE" || reward.summaryText.isBlank()) return
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = reward.summaryText,
            color = CookingContestPalette.TextStrong,
            style = MaterialTheme.typography.bodySmall,
        )
        if (reward.hintText.isNotBlank()) {
            Text(
                text = reward.hintText,
                color = CookingContestPalette.TextWeak,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        if (reward.status == "PENDING_GOODS" && reward.claimEnabled) {
            // The click lambda is remembered with reward and onClaim as keys, so it is rebuilt
            // only when either one changes.
            val claim = remember(reward, onClaim) { { onClaim(reward.rewardId) } }
            TextLinkAction(text = "补领道具", onClick = claim)
        }
    }
}
