package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentSection
import com.dorbevan.tastytown.ui.temple.contract.RewardItem
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord

/**
 * Every accent shade is the same gold at a different alpha. Both fills run top to bottom.
 */
private val NpcBattleJudgePalette = BattleJudgeCommentPalette(
    accent = Color(0xFFC8963D),
    droplet = Color(0xFFC8963D),
    divider = Color(0xFFC8963D).copy(alpha = 0.44f),
    subtleBorder = Color(0xFFC8963D).copy(alpha = 0.34f),
    spotlightBg = Color(0xFFC8963D).copy(alpha = 0.14f),
    tagBg = Color(0xFFC8963D).copy(alpha = 0.16f),
    tagBgStrong = Color(0xFFC8963D).copy(alpha = 0.22f),
    cardFill = Brush.verticalGradient(
        listOf(
            Color(0xFF171A22).copy(alpha = 0.82f),
            Color(0xFF0F1218).copy(alpha = 0.76f),
        ),
    ),
    panelFill = Brush.verticalGradient(
        listOf(
            Color.Black.copy(alpha = 0.05f),
            Color.Black.copy(alpha = 0.12f),
        ),
    ),
)

/**
 * Draws its own full-width Column, so it stacks inside the caller's ColumnScope.
 */
@Composable
private fun ColumnScope.roundCardContent(
    round: RoundRecord,
    clearJudgeComments: Boolean,
    revealedJudgeCount: Int,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        RoundResultHeader(round = round)
        Spacer(Modifier.height(3.dp))
        // A 1dp line inset 8dp on each side, fading to transparent at both ends.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.Transparent,
                            Color(0xFFD7AE67).copy(alpha = 0.44f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )
        Spacer(Modifier.height(4.dp))

        // 自己的菜 vs NPC 的菜
        key(round.roundNo, clearJudgeComments) {
            // key() above this section drops any state remembered inside it whenever roundNo or
            // clearJudgeComments changes, so a new round or a clear rebuilds it fresh. A blank
            // dish name (empty or whitespace-only) shows the placeholder instead.
            BattleJudgeCommentSection(
                round = BattleJudgeRoundUi(
                    yourDishName = round.myDishName.ifBlank { "无米之炊" },
                    rivalDishName = round.npcDishName.ifBlank { "无米之炊" },
                    itemComments = round.judges,
                ),
                revealedCount = revealedJudgeCount,
                palette = NpcBattleJudgePalette,
            )
        }
    }
}

@Composable
private fun ColumnScope.rewardResultCardContent(
    cardBrush: Brush,
    rewards: List<RewardItem>,
) {
    // Background comes before padding, so the brush also fills the 12dp padded edge.
    Column(
        modifier = Modifier.fillMaxWidth().background(cardBrush).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("获得奖励", color = Color(0xFF7A3C1E), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        // With no rewards, a message replaces the list, so the card never shows only its title.
        if (rewards.isEmpty()) {
            Text("本次没有获得奖励", color = Color(0xFF6F4B36).copy(alpha = 0.78f), fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
        } else {
            RewardList(list = rewards)
        }
    }
}
