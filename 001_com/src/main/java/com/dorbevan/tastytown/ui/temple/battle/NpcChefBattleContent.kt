package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeAspectPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentPalette

// Top-level colour, radius and palette constants used by the NPC chef battle screens.

private val CardRadius = 22.dp
/**
 * 999.dp exceeds any pill height, so Compose clamps the corners to half the height and the ends
 * come out fully round.
 */
private val PillRadius = 999.dp
/**
 * The last stop is transparent, so the gradient fades into whatever is behind it.
 */
private val MysteryRewardBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFFFD76A).copy(alpha = 0.30f),
        Color(0xFFB98AD8).copy(alpha = 0.16f),
        Color.Transparent
    )
)
/**
 * Arguments are positional, so reordering them changes which colour each palette role receives.
 */
private val NpcBattleJudgePalette = BattleJudgeCommentPalette(
    Color(0xFF7A3C1E),
    Color(0xFF2E2722).copy(alpha = 0.82f),
    Color(0xFF3A2A20).copy(alpha = 0.52f),
    Color(0xFFFFF3D7),
    Color(0xFF7A3C1E),
    Color(0xFFFFE5C1),
    Color(0xFF7A4318),
    Color(0xFFB33A2B),
    BattleJudgeAspectPalette(
        Color(0xFFD24A6A),
        Color(0xFFB7791F),
        Color(0xFFD45D24),
        Color(0xFF2F7E8A),
        Color(0xFF3D8B45),
        Color(0xFF177A73)
    )
)
private val DefaultTowerHeaderBackgroundColors = listOf(
    Color(0xFF6E2F26),
    Color(0xFF82402D),
    Color(0xFF955537)
)
private val DefaultElderHeaderBackgroundColors = listOf(
    Color(0xFF354C48),
    Color(0xFF47605A),
    Color(0xFF61786B)
)
