package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_help
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import org.jetbrains.compose.resources.painterResource

// Content of the hero card: the tag row with the rules button, the time lines,
// the area line, the sign-up button and the hint text.
@Composable
private fun heroCardContent(
    state: CookingContestUiState,
    ctaEnabled: Boolean,
    ctaText: String,
    onSignupClick: () -> Unit,
    ctaBg: Color,
    ctaFg: Color,
    resolved: ContestResolvedMeta,
    onOpenRules: () -> Unit,
    badgeBg: Color,
    badgeTextColor: Color,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Top alignment keeps the rules button beside the first tag row when the tags wrap onto
        // several rows.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the tags only the width left after the 30dp rules button, so extra
            // tags wrap onto new rows instead of pushing the button off the row.
            FlowRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                heroCardTags(
                    state = state,
                    badgeBg = badgeBg,
                    resolved = resolved,
                    badgeTextColor = badgeTextColor
                )
            }

            // The 30dp box is the touch target around the 17dp icon. Clipping before clickable
            // keeps the press ripple inside the rounded corners.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onOpenRules),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(Res.drawable.ui_help),
                    contentDescription = "比赛规则",
                    modifier = Modifier.size(17.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = resolved.timeMainText,
                style = MaterialTheme.typography.bodyMedium,
                color = CookingContestPalette.textMid,
                modifier = Modifier.fillMaxWidth()
            )
            // The publish-time line appears only when publishTimeText is non-null. With null, the
            // block holds just the main time line.
            resolved.publishTimeText?.let { publishText ->
                Text(
                    text = publishText,
                    style = MaterialTheme.typography.labelMedium,
                    color = CookingContestPalette.accentStrong,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
            }

        }

        // The area line appears only when the area name is not blank, so the level range is never
        // shown without a name.
        if (state.area.areaName.isNotBlank()) {
            Text(
                text = "参赛赛区：${state.area.areaName} · ${state.area.levelRangeText}",
                style = MaterialTheme.typography.bodySmall,
                color = CookingContestPalette.textMid
            )
        }


        // The shadow alpha drops to 0 when the button is disabled, so a disabled button draws flat
        // and only an enabled one looks raised.
        FlatPillButton(
            text = ctaText,
            modifier = Modifier.fillMaxWidth(),
            onClick = onSignupClick,
            height = 40.dp,
            radius = 10.dp,
            enabled = ctaEnabled,
            containerColor = ctaBg,
            shadowColor = Color.Black.copy(alpha = if (ctaEnabled) 0.15f else 0f),
            contentColor = ctaFg
        )

        Text(
            text = resolved.heroHintText,
            style = MaterialTheme.typography.labelSmall,
            color = CookingContestPalette.textWeak,
            textAlign = TextAlign.Start,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
