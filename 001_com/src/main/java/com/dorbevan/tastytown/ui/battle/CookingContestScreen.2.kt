package com.dorbevan.tastytown.ui.battle

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_right
import com.dorbevan.tastytown.resources.ui_li_bao
import com.dorbevan.tastytown.ui.battle.shared.CookingContestTrophyIcon
import org.jetbrains.compose.resources.painterResource

// Champion banner row: trophy icon, title, season label, and the history button
// with a breathing gift marker when a reward is unclaimed.
@Composable
private fun ChampionHeader(
    iconUrl: String?,
    titleSeasonText: String,
    historyHasUnclaimedReward: Boolean,
    onOpenHistory: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the title block take only the width left over, so the history button keeps
        // its natural size at the end of the row.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CookingContestTrophyIcon(iconUrl)
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    "上届冠军",
                    color = CookingContestPalette.textStrong,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // A 999 dp corner radius exceeds half of any realistic height, so both ends are
                // always fully rounded.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color(0x22F6C977))
                        .border(
                            1.dp,
                            Color(0x4DB77E2D),
                            RoundedCornerShape(999.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        titleSeasonText,
                        color = Color(0xFF7D4B15),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        Box(
            modifier = Modifier.padding(top = 2.dp, end = 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The clip comes before clickable so the press ripple stays inside the pill shape. The
            // 36 dp minimum height keeps the tap target from shrinking with small label text.
            Row(
                modifier = Modifier
                    .heightIn(min = 36.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .clickable(onClick = onOpenHistory)
                    .background(Color(0x14FFFFFF))
                    .border(
                        width = 1.dp,
                        color = CookingContestPalette.cardStroke,
                        shape = RoundedCornerShape(999.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    "往届赛况",
                    color = CookingContestPalette.textMid,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                // The arrow has no description because the text beside it already labels the
                // button.
                Image(
                    painter = painterResource(Res.drawable.ui_right),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            // The transition is created only while a reward is unclaimed, so no infinite animation
            // runs when the flag is false; when it turns false, the transition leaves composition
            // and stops.
            if (historyHasUnclaimedReward) {
                val transition = rememberInfiniteTransition(label = "contest-history-gift-breath")
                // The value rises from 0 to 1 over 800 ms and then reverses back to 0, so one full
                // breath takes 1600 ms and never snaps back to 0.
                val breath by transition.animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 800, easing = FastOutSlowInEasing),
                        repeatMode = RepeatMode.Reverse,
                    ),
                    label = "contest-history-gift-breath-progress",
                )
                // The gift is declared after the history pill in the same Box, so it draws on top
                // of the pill. TopEnd plus the 1 dp inward offset pins it to the pill's top-right
                // corner.
                Image(
                    painter = painterResource(Res.drawable.ui_li_bao),
                    contentDescription = "有未领取礼包",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-1).dp, y = 0.dp)
                        .size(13.dp)
                        .graphicsLayer { championHeaderBreathLayer(breath, this) },
                )
            }
        }
    }
}
