package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation

// Card content of the top battle card: opponent header, status line, score pills,
// round/preparation line with stamina controls, and the cannot-battle notice.
@Composable
private fun ColumnScope.TopBattleCardContent(
    cardBrush: Brush,
    ui: NpcChefBattleSnapshot,
    showCannotBattleReason: Boolean,
    timeText: String,
    onPreparationCostAction: () -> Unit,
    myLastGain: Int,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation,
    globalState: GlobalUiState,
    onEnergySupplyAction: () -> Unit,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(cardBrush)
            .padding(14.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NpcAvatar(name = ui.npcName, iconUrl = ui.iconUrl)
                Spacer(modifier = Modifier.width(10.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The name takes whatever width remains and is cut with an ellipsis, so
                        // the pill and badge always stay visible.
                        Text(
                            ui.npcName,
                            modifier = Modifier.weight(1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = Color.White,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The win target pill appears only for a positive target. A target of zero
                        // or below hides it.
                        if (ui.winScoreTarget > 0) {
                            Spacer(Modifier.width(8.dp))
                            Pill(
                                text = "获胜条件:${ui.winScoreTarget}分",
                                bg = Color(0xFFFFD58A).copy(alpha = 0.20f),
                                fg = Color(0xFFFFF4DB),
                                cornerRadius = 10.dp,
                            )
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        OutcomeBadge(outcome = ui.outcome)
                    }
                    // ChallengedToday replaces the remaining time entirely. Preparing keeps the
                    // time and adds a not-started marker.
                    Text(
                        text = if (ui.outcome == ChefBattleOutcome.ChallengedToday) {
                            "今日挑战次数已使用"
                        } else {
                            "剩余时间:${timeText}${if (ui.outcome == ChefBattleOutcome.Preparing) "（未开始）" else ""}"
                        },
                        fontSize = 12.sp,
                        color = Color.White.copy(alpha = 0.82f),
                    )
                }
            }

            // This `when` is used as a value, so every ChefBattleOutcome needs a branch. A new
            // outcome will not compile until it is handled here.
            val statusText = when (ui.outcome) {
                ChefBattleOutcome.Preparing -> "我 VS【${ui.npcName}】准备中…"
                ChefBattleOutcome.Ongoing -> "我 VS【${ui.npcName}】激战中…"
                ChefBattleOutcome.Win -> "我 VS【${ui.npcName}】获胜!"
                ChefBattleOutcome.Lose -> "我 VS【${ui.npcName}】失败…"
                ChefBattleOutcome.ChallengedToday -> "今日已与【${ui.npcName}】切磋"
            }
            Text(
                text = statusText,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFFFFE6B8),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both score pills use equal weight, so each gets half of the row no matter how
                // long the labels are.
                ScorePill(
                    "我的总分",
                    ui.myTotalScore,
                    Modifier.weight(1f),
                    Color(0xFFFFD58A).copy(alpha = 0.16f)
                )
                ScorePill(
                    "${ui.npcName}总分",
                    ui.opponentTotalScore,
                    Modifier.weight(1f),
                    Color(0xFFFFF1DC).copy(alpha = 0.11f)
                )
            }

            // 本轮得分（格式：本轮得分：我+X分）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    val preparationCost = ui.preparationCost
                    // The cost line needs both the Preparing state and a non-null cost. Its
                    // insufficient flag comes only from the exact status string
                    // GOODS_INSUFFICIENT.
                    if (ui.outcome == ChefBattleOutcome.Preparing && preparationCost != null) {
                        PreparationCostLine(
                            preparationCost,
                            ui.preparationStatus == "GOODS_INSUFFICIENT",
                            onPreparationCostAction
                        )
                    } else if (ui.outcome == ChefBattleOutcome.Preparing) {
                        // A competing challenge takes priority over the scene. ELDER_CHEF_BATTLE
                        // gets its own wording, and every other scene shares the tower wording.
                        // Without a conflict, only TOWER_CHEF_BATTLE shows the daily remaining
                        // count, and all other scenes are labelled free.
                        Text(
                            text = if (ui.preparationStatus == "OTHER_CHALLENGE_ONGOING") {
                                if (ui.sceneCode == "ELDER_CHEF_BATTLE") {
                                    "已有其他长老挑战"
                                } else {
                                    "已有其他厨塔挑战"
                                }
                            } else if (ui.sceneCode == "TOWER_CHEF_BATTLE") {
                                "今日可挑战${ui.dailyChallengeRemainingCount}次"
                            } else {
                                "免费挑战"
                            },
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFFFFE6B8),
                            maxLines = 1,
                        )
                    } else if (ui.outcome == ChefBattleOutcome.ChallengedToday) {
                        Text(
                            text = "明日可再次挑战",
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.White.copy(alpha = 0.86f),
                            maxLines = 1,
                        )
                    } else {
                        // A dash shows until the first round exists. After that, the gain shown is
                        // the myLastGain passed in by the caller, not a value read from rounds
                        // here.
                        Text(
                            text = if (ui.rounds.isEmpty()) "本轮得分：—" else "本轮得分：我+${myLastGain}分",
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.White.copy(alpha = 0.86f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // The middle slot has a fixed width, so the two weighted sides keep equal widths
                // while the book cost animation plays.
                Box(
                    modifier = Modifier.width(76.dp),
                    contentAlignment = Alignment.Center
                ) {
                    PreparationCostAnimation(animation = challengeBookCostAnimation)
                }
                // This fills the 24 dp row height so the pill and text are centred vertically
                // against the left label.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                Text(
                    text = "体力:${globalState.stamina}",
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.White.copy(alpha = 0.86f),
                    lineHeight = 16.sp,
                    maxLines = 1,
                )
                Spacer(Modifier.width(3.dp))
                // 体力不足（准备阶段或结束后可重挑时）显示补充入口
                val terminalEnergyInsufficient =
                    (ui.outcome == ChefBattleOutcome.Win ||
                            ui.outcome == ChefBattleOutcome.Lose) &&
                            ui.canRestart &&
                            ui.energyCostPerRound > globalState.stamina
                // The supply pill takes over the slot in two cases: when preparation reports
                // ENERGY_INSUFFICIENT, or in the terminal case above. Either way it replaces the
                // energy cost animation, so no cost animation plays while the pill is showing.
                val showEnergySupply =
                    ui.preparationStatus ==
                            "ENERGY_INSUFFICIENT" ||
                            terminalEnergyInsufficient
                // This fixed 44 dp slot keeps the stamina text in place when the content switches
                // between the pill and the cost text.
                Box(
                    modifier = Modifier
                        .width(44.dp)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    if (showEnergySupply) {
                        Pill(
                            text = "补充",
                            bg = Color(0xFFFFE4B0).copy(alpha = 0.18f),
                            fg = Color.White,
                            cornerRadius = 8.dp,
                            compact = true,
                            onClick = onEnergySupplyAction,
                        )
                    } else {
                        EnergyCostText(animation = energyCostAnimation)
                    }
                }
                }
            }

            // The notice fades in and out over 160 ms. It shows on every loss, even when the
            // caller passes false for showCannotBattleReason.
            AnimatedVisibility(
                visible = ui.outcome == ChefBattleOutcome.Lose || showCannotBattleReason,
                enter = fadeIn(animationSpec = tween(160)),
                exit = fadeOut(animationSpec = tween(160))
            ) {
                CannotBattleReasonContent(ui)
            }
        }
    }
}
