package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryMyResultUi

@Composable
private fun ArchiveMyResultPanel(
    result: CookingContestHistoryMyResultUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit
) {
    val panelShape = RoundedCornerShape(12.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0x66D59A36), panelShape),
        shape = panelShape,
        color = Color(0x24FFF0C2),
        border = null
    ) {
        ArchiveMyResultPanelContent(
            result = result,
            onClaimReward = onClaimReward,
            onClaimRoundReward = onClaimRoundReward
        )
    }
}

@Composable
private fun ArchiveRewardRow(reward: CookingContestClaimRewardUi) {
    val accent = archiveResultAccent("奖励")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        ArchiveResultMarker(accent.marker)
        Text(
            text = "奖励",
            modifier = Modifier.width(34.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = accent.label
        )
        // With no reward, the hint text is shown in place of the reward text when present.
        Text(
            text = if (reward.rewardStatus == "NONE" && reward.hintText.isNotBlank()) reward.hintText else reward.rewardText,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = accent.value
        )
    }
}

@Composable
private fun ArchiveMyResultRow(
    label: String,
    value: String,
    maxLines: Int = 1
) {
    val accent = archiveResultAccent(label)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        ArchiveResultMarker(accent.marker)
        Text(
            text = label,
            modifier = Modifier.width(34.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = accent.label
        )
        // Values longer than maxLines are cut with an ellipsis. The reward row sets no limit and
        // wraps instead.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            color = accent.value
        )
    }
}

@Composable
private fun ArchiveResultMarker(color: Color) {
    Box(
        modifier = Modifier
            .padding(top = 2.dp)
            .width(3.dp)
            .height(14.dp)
            .background(color, RoundedCornerShape(999.dp))
    )
}

private data class ArchiveResultAccent(
    val marker: Color,
    val label: Color,
    val value: Color
)

/**
 * Colours are picked by exact label text. Only "赛区" and "战绩" have their own accents; every other
 * label, including "奖励", gets the blue fallback, so renaming a label changes its colours.
 */
private fun archiveResultAccent(label: String): ArchiveResultAccent = when (label) {
    "赛区" -> ArchiveResultAccent(
        marker = Color(0xFF3E9D91),
        label = Color(0xFF347F75),
        value = Color(0xFF225F58)
    )

    "战绩" -> ArchiveResultAccent(
        marker = Color(0xFFD39A36),
        label = Color(0xFF94651E),
        value = Color(0xFF71470D)
    )

    else -> ArchiveResultAccent(
        marker = Color(0xFF4B91BD),
        label = Color(0xFF467892),
        value = Color(0xFF285F80)
    )
}

/**
 * Identity depends only on issueNo, so two issues with the same issueNo get the same key.
 */
private fun stableKey(issue: CookingContestHistoryIssueUi): Any {
    return issue.issueNo
}
