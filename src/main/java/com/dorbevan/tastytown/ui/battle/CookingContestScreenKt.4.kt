/*
 * Builds the card sections of the cooking contest screen: a list of current prizes, and a
 * last-champion card with a header, one row per champion and a link to past rankings. The
 * last-champion card shows nothing on its first frame, then fades in. The header runs an endless
 * pulse on its badge icon. All clicks go up through the callbacks the caller passes in; these
 * composables keep no state beyond the fade flag and the pulse.
 */
package com.dorbevan.tastytown.ui.battle

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi

@Composable
private fun CurrentPrizesCard(prizeRows: List<CookingContestPrizeRowUi>, hintText: String, onViewPrize: (String) -> Unit) {
    // The context is read once here, because a CompositionLocal can only be read in composable
    // scope. The same instance is then handed to every prize row.
    val context = LocalContext.current
    ArcadeCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            ArcadeSectionTitle(title = "本期奖励", sub = "实时同步")
            Text(
                hintText,
                fontSize = 11.sp,
                color = CookingContestPalette.TextSub
            )
            // Rows are laid out in list order with 10.dp between them. An empty list leaves only
            // the title and the hint.
            prizeRows.forEach { row ->
                CurrentPrizeRow(row, context, onViewPrize)
            }
        }
    }
}
@Composable
private fun LastChampionCard(iconUrl: String, titleSeasonText: String, rows: List<CookingContestLastChampionUi>, historyHasUnclaimedReward: Boolean, onChampionClick: (Long, String) -> Unit, onOpenHistory: () -> Unit) {
    // Starts false so that AnimatedVisibility sees a change from false to true. If it started
    // true, the content would appear at once without the fade.
    var cardVisible by remember { mutableStateOf(false) }
    // Keyed on Unit, so the effect runs once each time the card enters composition, right after
    // the first frame.
    LaunchedEffect(Unit) {
        cardVisible = true
    }
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // matchParentSize takes the size the Column gives the outer Box, so this layer never makes
        // the card bigger. It is drawn first, so it sits behind the content. Before the fade
        // starts the Column is not composed, and the layer has zero height.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Brush.verticalGradient(listOf(
                    Color(0x36FFE3AE), Color.Transparent
                ), endY = 220.0f))
        )
        AnimatedVisibility(
            visible = cardVisible,
            enter = fadeIn(
                animationSpec = tween(durationMillis = 220), initialAlpha = 0.0f
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                ChampionHeader(iconUrl = iconUrl, titleSeasonText = titleSeasonText, historyHasUnclaimedReward = historyHasUnclaimedReward, onOpenHistory = onOpenHistory)
                // The champion rows follow the header in list order.
                for (row in rows) {
                    ChampionRowItem(row = row, onChampionClick = onChampionClick)
                }
                Text(
                    "点击头像或名称可查看玩家资料",
                    color = CookingContestPalette.TextWeak,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
@Composable
private fun ChampionHeader(iconUrl: String, titleSeasonText: String, historyHasUnclaimedReward: Boolean, onOpenHistory: () -> Unit) {
    val glowTransition = rememberInfiniteTransition(
        label = "championGlow"
    )
    // Goes from 0.45 to 1.0 over 1000 ms and back again, so each full cycle takes 2 s. It also
    // drives the badge icon's scale and alpha further down.
    val breath by glowTransition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "championGlowAlpha"
    )
    // Defined inside this composable, so it captures onOpenHistory and historyHasUnclaimedReward
    // directly and needs no parameters.
    @Composable
    fun HistoryActionPill() {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(if (Build.VERSION.SDK_INT >= 31) 999.dp else 4.dp))
                .background(CookingContestPalette.SurfaceStrongColor)
                .border(greenStrokeWidth, CookingContestPalette.SectionLine)
                .clickable(onClick = onOpenHistory)
                .padding(horizontal = 9.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.History,
                contentDescription = "往期排名",
                tint = CookingContestPalette.GreenDeep,
                modifier = Modifier.size(11.dp)
            )
            Text(
                "往期排名",
                fontSize = 10.sp,
                color = CookingContestPalette.GreenDeep
            )
            // The red dot is added only when some past reward is unclaimed. The 6.dp top padding
            // pushes it below the row's vertical centre line.
            if (historyHasUnclaimedReward) {
                Box(
                    modifier = Modifier
                        .padding(start = 3.dp, top = 6.dp)
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(CookingContestPalette.RedUrgent)
                )
            }
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "🏆",
            fontSize = 13.sp
        )
        // weight(1f) takes all leftover width, which pushes the badge and the history pill to the
        // end of the row.
        Text(
            titleSeasonText,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            color = CookingContestPalette.TextDeep,
            modifier = Modifier.weight(1.0f)
        )
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(if (Build.VERSION.SDK_INT >= 31) 999.dp else 4.dp))
                .background(CookingContestPalette.GreenPrimary)
                .padding(horizontal = 8.dp, vertical = 1.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.WorkspacePremium,
                contentDescription = "\u51a0\u519b",
                tint = Color.White,
                modifier = Modifier
                    .size(10.dp)
                    .graphicsLayer {
                    // Breathing glow: grows and brightens with the animated value
                    scaleX = 1.0f + (0.4f * breath)
                    // Keeps the scaling uniform. With breath between 0.45 and 1.0, the scale goes
                    // from 1.18 to 1.4.
                    scaleY = scaleX
                    // The alpha goes from 0.78 at breath 0.45 up to 1.0.
                    alpha = 0.6f + (0.4f * breath)
                }
            )
            Text(
                "冠军",
                fontSize = 9.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
        HistoryActionPill()
    }
}
@Composable
private fun ChampionRowItem(row: CookingContestLastChampionUi, onChampionClick: (Long, String) -> Unit) {
    @Composable
    fun ChampionRankDisk(rankText: String) {
        // The offset moves the text 16.dp right and 16.dp down from where the Box places it. It
        // can draw past the Box edges, because offset does not change layout size.
        Text(
            rankText,
            fontSize = 8.sp,
            color = CookingContestPalette.TextSub,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.offset(x = 16.dp, y = 16.dp)
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = 0.68f },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The fixed 34.dp box gives each row the same height. BottomCenter puts the avatar and the
        // rank text at the bottom middle before the rank offset is applied.
        Box(
            modifier = Modifier.size(height = 34.dp, width = 34.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            Avatar(avatarRef = row.avatar.raw, size = 20, playerId = row.playerId)
            ChampionRankDisk(rankText = row.rankText)
        }
        Text(
            row.nickname,
            fontSize = 10.sp,
            modifier = Modifier.clickable(onClick = { onChampionClick(row.userId, "") })
        )
    }
}
