/*
 * Renders the NPC chef battle screen in Compose from an NpcChefBattleSnapshot plus loading, busy
 * and animation flags, and sends every user action back through callbacks. NpcChefBattleContent
 * picks the header colours and shows a loading or error view until initialized. After that it
 * holds the screen-level state: a one-second countdown, a judge-comment reveal counter and a
 * scroll-to-top flag. It hands that state to NpcChefBattleContentPage, whose LazyColumn is filled
 * by addChefBattleItems with the top card, primary button, rewards, rules, the latest round and
 * the end-of-battle actions. The top card plays cost animations and reports each one as consumed
 * after a fixed delay, so the caller can clear it.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeAspectPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentPalette
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import kotlinx.coroutines.delay
import androidx.compose.ui.unit.TextUnit
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.text.font.FontWeight
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattlePreparationCost
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.draw.clip
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.layout.ContentScale
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.temple.contract.RewardItem
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.geometry.Offset
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.key
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentSection
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.fillMaxHeight
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import androidx.compose.foundation.layout.RowScope

// Top-level colour, radius and palette constants used by the NPC chef battle screens.

private val CardRadius = 22.dp

/**
 * A radius far larger than any pill's height, so Compose's corner clamping gives fully rounded
 * ends; Pill uses it as its default corner radius.
 */
private val PillRadius = 999.dp

/**
 * Fades from tinted to transparent, left to right; RewardList paints it behind rows whose
 * rewardCode is MYSTERY_FOOD.
 */
private val MysteryRewardBrush = Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFFFD76A).copy(alpha = 0.30f),
        Color(0xFFB98AD8).copy(alpha = 0.16f),
        Color.Transparent
    )
)

/**
 * Passed unchanged to every BattleJudgeCommentSection drawn by roundCardContent. The arguments are
 * positional, so their order must match the BattleJudgeCommentPalette and BattleJudgeAspectPalette
 * constructors.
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

/**
 * Fallback header gradient for any scene code other than ELDER_CHEF_BATTLE, used when the
 * snapshot's own colours are rejected.
 */
private val DefaultTowerHeaderBackgroundColors = listOf(
    Color(0xFF6E2F26),
    Color(0xFF82402D),
    Color(0xFF955537)
)

/**
 * Fallback header gradient for the ELDER_CHEF_BATTLE scene, used when the snapshot's own colours
 * are rejected.
 */
private val DefaultElderHeaderBackgroundColors = listOf(
    Color(0xFF354C48),
    Color(0xFF47605A),
    Color(0xFF61786B)
)

/**
 * Entry point for the battle screen; it creates all screen-level remembered state and effects, and
 * everything below it only reads what it is given. Each piece of state is keyed on snapshot
 * fields: the countdown on npcCode, the scroll flag on sceneCode and targetCode, and the judge
 * reveal on challengeNo and the last round number. Switching opponent or round therefore starts
 * that state fresh. Callbacks are forwarded as they are, except onRestart, which the tower
 * end-of-battle actions wrap with a scroll to the top.
 */
@Composable
fun NpcChefBattleContent(
    initialized: Boolean,
    loading: Boolean,
    busy: Boolean,
    error: String?,
    judgeCommentsAnimated: Boolean,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    ui: NpcChefBattleSnapshot,
    onNavigateUp: () -> Unit,
    onRetry: () -> Unit,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    onJudgeCommentsAnimationConsumed: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit
) {
    // A blank npcName gives the bare title; otherwise the name is appended after a separator.
    val pageTitle = if (ui.npcName.isBlank()) "挑战" else "挑战·${ui.npcName}"
    // Uses the snapshot's colours only when every entry is a valid 6-digit hex colour and there are 2 or 3 of them.
    val headerBackgroundColors = remember(ui.sceneCode, ui.headerBackgroundColors) {
        // Example: an entry like " #1A2B3C " is trimmed to "1A2B3C", prefixed with FF for full
        // opacity and parsed as base 16. An entry with the wrong length or a non-hex digit maps to
        // null, which shrinks the list, fails the size check and falls back to the defaults. An
        // empty list also falls back, because 0 is outside 2..3.
        ui.headerBackgroundColors
            .mapNotNull { hex ->
                val raw = hex.trim().removePrefix("#")
                if (raw.length != 6) null else ("FF" + raw).toLongOrNull(16)?.let { Color(it) }
            }
            .takeIf { it.size == ui.headerBackgroundColors.size && it.size in 2..3 }
            ?: when (ui.sceneCode) {
                "ELDER_CHEF_BATTLE" -> DefaultElderHeaderBackgroundColors
                else -> DefaultTowerHeaderBackgroundColors
            }
    }
    // first() cannot throw here, because both paths yield at least two colours; the toolbar takes
    // the first stop of the top card's vertical gradient.
    val toolbarBackgroundColor = headerBackgroundColors.first()

    // Before the first snapshot arrives, only the top bar and the loading or error view are drawn,
    // and the function returns early. None of the remembered state below is created until
    // initialized is true.
    if (!initialized) {
        Surface(color = MaterialTheme.colorScheme.background) {
            ScreenContent(
                pageTitle = pageTitle,
                onNavigateUp = onNavigateUp,
                toolbarBackgroundColor = toolbarBackgroundColor,
                loading = loading,
                error = error,
                onRetry = onRetry
            )
        }
        return
    }
    // listState and coroutineScope are also handed to the tower restart button, which scrolls the
    // list from a click handler outside composition.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Set by the tower restart handler and cleared by the effect below once the outcome is back to
    // Preparing. It is keyed on sceneCode and targetCode, so a different target starts with the
    // flag cleared.
    val scrollToTopAfterRestart = remember(ui.sceneCode, ui.targetCode) { mutableStateOf(false) }
    // Seconds left in the current battle, never below 0. It is recreated only when npcCode
    // changes, so the local countdown survives recompositions with newer snapshots of the same
    // opponent.
    val remain = remember(ui.npcCode) { mutableIntStateOf(ui.remainingSeconds.coerceAtLeast(0)) }
    // Resyncs the local countdown whenever the snapshot reports a new remainingSeconds; for
    // example, a value of -3 is stored as 0. This does not restart the ticking loop below, which
    // simply continues from the new value.
    LaunchedEffect(ui.npcCode, ui.remainingSeconds) {
        remain.intValue = ui.remainingSeconds.coerceAtLeast(0)
    }
    // Ticks the countdown once per second while the battle is Ongoing. A change of npcCode or
    // outcome cancels this coroutine and launches it again. The new run returns at once for any
    // outcome other than Ongoing, so the clock stops as soon as the battle ends or goes back to
    // preparation.
    LaunchedEffect(ui.npcCode, ui.outcome) {
        if (ui.outcome != ChefBattleOutcome.Ongoing) return@LaunchedEffect
        // Stops when remain reaches 0; starting from 3, it reads 2, 1 and 0 after about one, two
        // and three seconds.
        while (remain.intValue > 0 && ui.outcome == ChefBattleOutcome.Ongoing) {
            delay(1000)
            remain.intValue = (remain.intValue - 1)
        }
    }
    // Formats the remaining seconds as minutes and seconds: 125 gives 2 and 5 ("2分钟5秒"), and 59
    // gives 0 and 59. The remember key builds a new derived state on each tick. The State object
    // is passed down, so the read happens inside the top card item.
    val timeText = remember(remain.intValue) {
        derivedStateOf {
            val value = remain.intValue.coerceAtLeast(0)
            "${value / 60}分钟${value % 60}秒"
        }
    }
    // Elder battles count as finished on Win, Lose or ChallengedToday; tower battles only on Win
    // or Lose. Either flag hides the primary button and shows that scene's end-of-battle actions
    // in addChefBattleItems. Any other sceneCode leaves both flags false.
    val elderBattleFinished = ui.sceneCode == "ELDER_CHEF_BATTLE" && (
        ui.outcome == ChefBattleOutcome.Win ||
            ui.outcome == ChefBattleOutcome.Lose ||
            ui.outcome == ChefBattleOutcome.ChallengedToday
    )
    val towerBattleFinished = ui.sceneCode == "TOWER_CHEF_BATTLE" && (
        ui.outcome == ChefBattleOutcome.Win || ui.outcome == ChefBattleOutcome.Lose
    )
    // The restart click sets the flag before the new snapshot arrives. This effect therefore waits
    // until the outcome is Preparing again, scrolls to the first item once the restarted content
    // is in place, then clears the flag so later outcome changes do not scroll.
    LaunchedEffect(scrollToTopAfterRestart.value, ui.outcome) {
        if (scrollToTopAfterRestart.value &&
            ui.outcome == ChefBattleOutcome.Preparing
        ) {
            listState.scrollToItem(0)
            scrollToTopAfterRestart.value = false
        }
    }
    // Only the most recent round is drawn on this screen; earlier entries in ui.rounds feed
    // nothing here except through the snapshot totals.
    val lastRound = ui.rounds.lastOrNull()
    // Number of judge comments of the last round that are visible, recreated for each challenge
    // and round number. It starts at 0 when the reveal is animated, so comments appear one by one;
    // otherwise it starts with every judge visible.
    val revealedJudgeCount = remember(ui.challengeNo, lastRound?.roundNo) {
        mutableIntStateOf(if (judgeCommentsAnimated) 0 else (lastRound?.judges?.size ?: 0))
    }
    // Drives the reveal. While busy, every comment is hidden; without animation, all are shown at
    // once; with animation, the count drops to 0 and rises by one every 80 ms. For example, 4
    // judges appear at about 80, 160, 240 and 320 ms, and then onJudgeCommentsAnimationConsumed
    // tells the caller the animation has played. busy and judgeCommentsAnimated are keys, so a
    // change in either cancels a running reveal and reapplies these rules.
    LaunchedEffect(ui.challengeNo, lastRound?.roundNo, judgeCommentsAnimated, busy) {
        val currentRound = lastRound ?: return@LaunchedEffect
        if (busy) {
            revealedJudgeCount.intValue = 0
            return@LaunchedEffect
        }
        if (!judgeCommentsAnimated) {
            revealedJudgeCount.intValue = currentRound.judges.size
            return@LaunchedEffect
        }
        revealedJudgeCount.intValue = 0
        for (index in currentRound.judges.indices) {
            delay(80)
            revealedJudgeCount.intValue = index + 1
        }
        onJudgeCommentsAnimationConsumed()
    }
    // Remembered without keys, so the page gradient is built once while this screen stays in
    // composition.
    val pageBg = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFF7E8),
                Color(0xFFFFFBF2),
                Color(0xFFFFFFFF)
            )
        )
    }
    // Every argument is passed by position, so the order must match NpcChefBattleContentPage's
    // parameter list exactly. Several neighbouring parameters share a type, such as the callbacks
    // and the two MutableIntState values, and a swap would still compile.
    Surface(color = MaterialTheme.colorScheme.background) {
        NpcChefBattleContentPage(pageBg, pageTitle, onNavigateUp, toolbarBackgroundColor, listState, ui, headerBackgroundColors, timeText, challengeBookCostAnimation, energyCostAnimation, onPreparationCostAction, onEnergySupplyAction, onChallengeBookCostAnimationConsumed, onEnergyCostAnimationConsumed, elderBattleFinished, towerBattleFinished, remain, busy, onStart, onContinue, onRestart, lastRound, revealedJudgeCount, loading, scrollToTopAfterRestart, coroutineScope)
    }
}

// Bottom row of the NPC chef battle screen: a return button and a restart button.
@Composable
private fun TowerTerminalActions(
    canRestart: Boolean,
    busy: Boolean,
    onReturn: () -> Unit,
    onRestart: () -> Unit,
) {
    // Both buttons take equal weight and split the width. busy disables both, and restart also
    // needs canRestart. addChefBattleItems passes busy or loading as busy, and wraps onRestart
    // with a scroll to the top.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(
            onClick = onReturn,
            modifier = Modifier
                .weight(1f)
                .height(46.dp),
            enabled = !busy,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color(0xFF7A2D1E),
                disabledContentColor = Color(0xFF7A2D1E).copy(alpha = 0.45f),
            ),
            border = BorderStroke(1.dp, Color(0xFF7A2D1E).copy(alpha = 0.42f)),
        ) {
            // Read from the composition local; with its default instance the label text is
            // returned as given and the 14 sp size is not scaled.
            val settings = LocalTastyTownPlaySettings.current
            Text(
                text = settings.msg(R.string.chef_battle_messages_img_return),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(fontSize = settings.scaleFontSize(14.sp)),
            )
        }
        Button(
            onClick = onRestart,
            modifier = Modifier
                .weight(1f)
                .height(46.dp),
            enabled = canRestart && !busy,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFB33A2B),
                contentColor = Color.White,
                disabledContainerColor = Color(0xFFB33A2B).copy(alpha = 0.35f),
                disabledContentColor = Color.White.copy(alpha = 0.72f),
            ),
        ) {
            val settings = LocalTastyTownPlaySettings.current
            Text(
                text = settings.msg(R.string.chef_battle_messages_img_restart),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall.copy(fontSize = settings.scaleFontSize(14.sp)),
            )
        }
    }
}

/**
 * One line of the preparation cost: the goods name with the owned count, so goodsName "A" with
 * ownedQuantity 2 reads "A(2)". The compact action pill with the snapshot's actionText is added
 * only when showPurchase is true, which TopBattleCardContent sets for the GOODS_INSUFFICIENT
 * status. The pill calls onAction without a ripple.
 */
@Composable
private fun PreparationCostLine(
    cost: NpcChefBattlePreparationCost,
    showPurchase: Boolean,
    onAction: () -> Unit,
) {
    val text = "${cost.goodsName}(${cost.ownedQuantity})"

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.86f),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )

        if (showPurchase) {
            // The spacer comes only with the pill, so the text line has no trailing gap otherwise.
            Spacer(Modifier.width(8.dp))
            Pill(
                text = cost.actionText,
                bg = Color(0xFFFFE4B0).copy(alpha = 0.18f),
                fg = Color.White,
                cornerRadius = 8.dp,
                compact = true,
                onClick = onAction,
            )
        }
    }
}

/**
 * Full-width main action. Separate when blocks choose the label, the enabled flag, the colour and
 * the click target. Each checks busy first, then the ended and challenged-today states, then
 * preparation, so a change to one block usually needs the matching change in the others. The click
 * runs onRestart after a Win or Lose, onStart while Preparing, and onContinue otherwise.
 */
@Composable
private fun BattlePrimaryButton(
    ui: NpcChefBattleSnapshot,
    remainSeconds: Int,
    busy: Boolean,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
) {
    val ended = ui.outcome == ChefBattleOutcome.Win || ui.outcome == ChefBattleOutcome.Lose

    val challengedToday = ui.outcome == ChefBattleOutcome.ChallengedToday

    // Label priority example: Ongoing with canBattle true and remainSeconds 0 skips the continue
    // label and shows cannotBattleReason or the fixed fallback. While Preparing, a non-blank
    // actionText from the snapshot overrides the built-in text.
    val label = when {
        busy -> "处理中…"
        challengedToday -> ui.actionText.ifBlank { "今日已挑战" }

        ended && ui.canRestart -> "再来一局"
        ended -> ui.cannotBattleReason ?: "挑战已结束"

        ui.outcome == ChefBattleOutcome.Preparing ->
            ui.actionText.ifBlank {
                if (ui.canBattle) "开始赛厨" else ui.cannotBattleReason ?: "不可赛厨"
            }

        ui.canBattle && remainSeconds > 0 -> "继续赛厨"
        else -> ui.cannotBattleReason ?: "不可赛厨"
    }

    // A finished battle is clickable only when a restart is allowed; challenged-today is always
    // disabled, and the other states follow canBattle, with continuing also needing time left.
    val enabled = when {
        // busy is checked first, so the button is disabled whenever busy is true, whatever the
        // outcome.
        busy -> false
        ended -> ui.canRestart
        challengedToday -> false
        else -> ui.canBattle && (ui.outcome == ChefBattleOutcome.Preparing || remainSeconds > 0)
    }

    // Challenged-today and ended states keep their own solid colour even when disabled, because
    // disabledContainerColor below reuses bg. Only the other disabled states get the faded red.
    val bg = when {
        challengedToday -> Color(0xFF7A6D62)
        ended -> Color(0xFF2E6C67)
        enabled -> Color(0xFFB33A2B)
        else -> Color(0xFFB33A2B).copy(alpha = 0.35f)
    }

    Button(
        onClick = {
            if (!enabled) return@Button

            when {
                // The click target mirrors the label: ended maps to restart, Preparing to start,
                // and every other enabled state to continue.
                ended -> onRestart()
                ui.outcome == ChefBattleOutcome.Preparing -> onStart()
                else -> onContinue()
            }
        },
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = bg,
            contentColor = Color.White,
            disabledContainerColor = bg,
            disabledContentColor = Color.White.copy(alpha = 0.75f),
        ),
    ) {
        Text(
            label,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Black,
        )
    }
}

/**
 * Cream card with a bold title over body text. Besides the no-round hints, it also renders the
 * rules card through TowerChefBattleRules; the defaults hold the not-started message.
 */
@Composable
private fun EmptyRoundsHint(
    title: String = "还没开局",
    content: String = "点一下「开始赛厨」，评委们马上上线挑刺。",
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8E9)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE9D2A7).copy(alpha = 0.72f)),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                title,
                color = Color(0xFF2B2B2B),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Black),
            )
            Text(
                content,
                color = Color(0xFF3B3B3B),
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

// Round result header row: the round number, the result label and both players' scores.
@Composable
private fun RoundResultHeader(round: RoundRecord) {
    // One shape serves the clip, the background and the border, so the gradient stays inside the
    // rounded outline.
    val headerShape = RoundedCornerShape(12.dp)
    // Remembered without keys, since the brush depends on no input.
    val headerBrush = remember {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFFFE8BD),
                Color(0xFFFFF4DD),
                Color(0xFFFFFAF0)
            )
        )
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clip(headerShape)
            .background(headerBrush)
            .border(
                width = 1.dp,
                color = Color(0xFFD7AE67).copy(alpha = 0.58f),
                shape = headerShape
            )
            .padding(horizontal = 9.dp, vertical = 7.dp)
    ) {
        // The weighted left part takes the remaining width, which pushes the score chip to the
        // right edge.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.weight(1f)
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF9B4430).copy(alpha = 0.12f))
                    .border(1.dp, Color(0xFF9B4430).copy(alpha = 0.24f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 7.dp, vertical = 3.dp)
            ) {
                Text(
                    text = "第${round.roundNo}轮",
                    color = Color(0xFF8A3928),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
            Spacer(Modifier.width(7.dp))
            Text(
                text = "赛厨结果",
                color = Color(0xFF6E3523),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1
            )
        }
        // The score chip reads player score, a ratio sign, then opponent score; myRoundScore 12
        // and npcRoundScore 9 show "12 ∶ 9" between the two side labels.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .clip(RoundedCornerShape(9.dp))
                .background(Color(0xFFFFFBF3).copy(alpha = 0.82f))
                .border(1.dp, Color(0xFFD7AE67).copy(alpha = 0.42f), RoundedCornerShape(9.dp))
                .padding(horizontal = 7.dp, vertical = 3.dp)
        ) {
            Text("我", color = Color(0xFF557261), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            Text(
                text = round.myRoundScore.toString(),
                color = Color(0xFF356A4B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "∶",
                color = Color(0xFF8D755F),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = round.npcRoundScore.toString(),
                color = Color(0xFF9B3C30),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Text("对手", color = Color(0xFF806057), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Bordered card for one round. While busy the caller passes 0 and clearJudgeComments true, which
 * resets the judge section through the key in roundCardContent.
 */
@Composable
private fun RoundCard(
    round: RoundRecord,
    revealedJudgeCount: Int,
    clearJudgeComments: Boolean,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFFFFBF2),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE7CFA5).copy(alpha = 0.68f)),
    ) {
        roundCardContent(round, clearJudgeComments, revealedJudgeCount)
    }
}

/**
 * A 54 dp circular avatar. A non-blank URL loads through TownAsyncImage, with the bundled
 * placeholder shown while loading and on error. The name serves as the content description in both
 * branches.
 */
@Composable
private fun NpcAvatar(
    name: String,
    iconUrl: String,
) {
    Box(
        modifier = Modifier
            .size(54.dp)
            .clip(CircleShape)
            .background(Color(0xFFFFE7BC).copy(alpha = 0.16f))
            .border(width = 1.dp, color = Color(0xFFFFE4AE).copy(alpha = 0.3f), shape = CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Without an icon URL the local placeholder is drawn directly
        if (iconUrl.isBlank()) {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = name,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            TownAsyncImage(
                url = iconUrl,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        }
    }
}

/**
 * The Card itself is transparent. The gradient is painted by rewardResultCardContent inside it,
 * and the card's rounded clip shapes that gradient.
 */
@Composable
private fun RewardResultCard(rewards: List<RewardItem>) {
    val cardBrush = remember {
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFFFF2D5),
                Color(0xFFFFEACD),
                Color(0xFFF8E1D6),
            ),
        )
    }
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFD9AE62).copy(alpha = 0.55f)),
    ) {
        rewardResultCardContent(cardBrush, rewards)
    }
}

// This file is an excerpt of the NpcChefBattleContent file. It holds the reward list
// drawing code and uses the member listed below, which is declared elsewhere in the file.
// Members used here, declared in other parts:
//   @Composable private fun RewardIcon(reward: RewardItem)
@Composable
private fun RewardList(
    list: List<RewardItem>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Each reward is a 26 dp row. Rows whose rewardCode is MYSTERY_FOOD get the gradient
        // background, 2 dp side padding and darker, heavier text. The label joins name and amount,
        // so name "A" with amount 3 reads "Ax3".
        list.forEach { r ->
            val isMysteryFood = r.rewardCode == "MYSTERY_FOOD"

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(26.dp)
                    .then(
                        if (isMysteryFood) {
                            Modifier.background(
                                MysteryRewardBrush,
                                RoundedCornerShape(9.dp)
                            )
                        } else {
                            Modifier
                        }
                    )
                    .padding(
                        horizontal = if (isMysteryFood) 2.dp else 0.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RewardIcon(r)

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = "${r.name}x${r.amount}",
                    fontSize = 12.5.sp,
                    color = if (isMysteryFood) {
                        Color(0xFF8A531D)
                    } else {
                        Color(0xFF5E3826)
                    },
                    fontWeight = if (isMysteryFood) {
                        FontWeight.ExtraBold
                    } else {
                        FontWeight.SemiBold
                    }
                )
            }
        }
    }
}

/**
 * A 26 dp icon slot. EXP and GOLD use bundled drawables at 16 dp: GOLD gets one image and EXP the
 * other. Any other type loads iconUrl, or shows the placeholder when the URL is blank. Mystery
 * food gets a ringed circle, and its image shrinks to 24 dp inside it.
 */
@Composable
private fun RewardIcon(reward: RewardItem) {
    val isMysteryFood = reward.rewardCode == "MYSTERY_FOOD"
    Box(
        modifier = Modifier
            .size(26.dp)
            .then(
                if (isMysteryFood) {
                    Modifier
                        .background(Color(0xFFFFD76A).copy(alpha = 0.16f), CircleShape)
                        .border(1.dp, Color(0xFFFFD76A).copy(alpha = 0.72f), CircleShape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        when (reward.rewardType) {
            "EXP", "GOLD" -> {
                Image(
                    painter = painterResource(
                        if (reward.rewardType == "GOLD") Res.drawable.ui_jin_bi else Res.drawable.ui_jing_yan,
                    ),
                    contentDescription = reward.name,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.Fit,
                )
            }

            else -> {
                if (reward.iconUrl.isBlank()) {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = reward.name,
                        modifier = Modifier.size(if (isMysteryFood) 24.dp else 26.dp),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    TownAsyncImage(
                        url = reward.iconUrl,
                        contentDescription = reward.name,
                        modifier = Modifier.size(if (isMysteryFood) 24.dp else 26.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                }
            }
        }
    }
}

/**
 * Tinted chip with white text for the outcome. The when is used as an expression, so it must cover
 * every ChefBattleOutcome value. ChallengedToday and Preparing share one label but differ in tint.
 */
@Composable
private fun OutcomeBadge(outcome: ChefBattleOutcome) {
    val (accent, text) = when (outcome) {
        ChefBattleOutcome.ChallengedToday -> Color(0xFFC7ADE3) to "准备中"
        ChefBattleOutcome.Preparing -> Color(0xFF9FD8E8) to "准备中"
        ChefBattleOutcome.Ongoing -> Color(0xFFFFAC35) to "进行中"
        ChefBattleOutcome.Win -> Color(0xFF5FD08B) to "已获胜"
        ChefBattleOutcome.Lose -> Color(0xFFFF7464) to "已战败"
    }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(accent.copy(alpha = 0.32f))
            .border(1.dp, accent.copy(alpha = 0.82f), RoundedCornerShape(10.dp))
            .padding(horizontal = 9.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
    }
}

// Click handling without the ripple indication.
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(
        interactionSource = MutableInteractionSource(),
        indication = null,
        role = Role.Button,
        onClick = onClick
    )

// Top bar plus the loading text, or the error text with a retry button.
@Composable
private fun ScreenContent(
    pageTitle:String,onNavigateUp: () -> Unit,
    toolbarBackgroundColor:Color,
    loading:Boolean,error:String?,
    onRetry:()->Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTopBar(
            title = pageTitle,
            onBackClick = onNavigateUp,
            showBottomDivider = false,
            backgroundColor = toolbarBackgroundColor,
            backgroundBrush = SolidColor(toolbarBackgroundColor),
            contentColor = Color.White
        )
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // loading takes priority over error. When not loading and no error message is set, a
            // fixed unavailable message is shown. Retry is offered in every non-loading case.
            if (loading) {
                Text(
                    text = "正在拉取赛厨状态…",
                    color = Color(0xFF7A3C1E),
                    fontWeight = FontWeight.SemiBold
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = error ?: "赛厨状态暂不可用",
                        color = Color(0xFF7A3C1E),
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Button(onClick = onRetry) { Text("重试") }
                }
            }
        }
    }
}

/**
 * Unwraps timeText inside the lazy item, so the once-per-second change is read here and
 * TopBattleCard receives a plain String.
 */
@Composable
private fun LazyItemScope.TopBattleCardItem(
    ui: NpcChefBattleSnapshot,
    headerBackgroundColors:List<Color>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: ()->Unit,
    onEnergyCostAnimationConsumed: ()->Unit,
    timeText: State<String>,
) {
    TopBattleCard(
        ui = ui,
        backgroundColors = headerBackgroundColors,
        timeText = timeText.value,
        challengeBookCostAnimation = challengeBookCostAnimation,
        energyCostAnimation = energyCostAnimation,
        onPreparationCostAction = onPreparationCostAction,
        onEnergySupplyAction = onEnergySupplyAction,
        onChallengeBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
        onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
    )
}

// Lays out the chef battle list: header, primary action, rewards, rules,
// the latest round or a hint, and the actions shown once the battle is over.
private fun addChefBattleItems(
    lazyColumn: LazyListScope,
    ui: NpcChefBattleSnapshot,
    busy: Boolean,
    loading: Boolean,
    elderBattleFinished: Boolean,
    towerBattleFinished: Boolean,
    lastRound: RoundRecord?,
    headerBackgroundColors: List<Color>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
    timeText: State<String>,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    remain: MutableIntState,
    revealedJudgeCount: MutableIntState,
    onNavigateUp: () -> Unit,
    scrollToTopAfterRestart: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    // The item order here is the on-screen order: top card, primary button, rewards, rules, round
    // or hint, then the end-of-battle actions. Items have no keys, so positions shift when an
    // optional item appears or disappears.
    with(lazyColumn) {
        item {
            TopBattleCardItem(
                ui = ui,
                headerBackgroundColors = headerBackgroundColors,
                challengeBookCostAnimation = challengeBookCostAnimation,
                energyCostAnimation = energyCostAnimation,
                onPreparationCostAction = onPreparationCostAction,
                onEnergySupplyAction = onEnergySupplyAction,
                onChallengeBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
                onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
                timeText = timeText
            )
        }

        // The primary button shows only until the scene's battle counts as finished; after that,
        // the end-of-battle actions below take its place. It reads remain.intValue when the item
        // composes, so each tick recomposes it.
        if (!elderBattleFinished && !towerBattleFinished) {
            item {
                BattlePrimaryButton(ui, remain.intValue, busy, onStart, onContinue, onRestart)
            }
        }

        // Rewards appear only after a Win or Lose, and only when the list is non-empty.
        if (ui.rewards.isNotEmpty() && ui.outcome in setOf(ChefBattleOutcome.Win, ChefBattleOutcome.Lose)) {
            item {
                RewardResultCard(ui.rewards)
            }
        }

        item {
            TowerChefBattleRules()
        }

        when {
            // ChallengedToday is checked first, so its hint is shown even when earlier rounds
            // exist.
            ui.outcome == ChefBattleOutcome.ChallengedToday -> {
                item { EmptyRoundsHint("今日已挑战", "今日已与${ui.npcName}完成切磋，明日可再次挑战。") }
            }
            // With no round yet, the hint explains what blocks or allows the first start.
            // Conditions are tested in order: the daily limit, another running challenge, then the
            // preparation cost. For example, a cost of 2 with 1 owned shows the not-enough text
            // even when the status is not GOODS_INSUFFICIENT, while 2 owned shows the ready text.
            // Anything else, including every non-Preparing outcome, gets the default start hint.
            lastRound == null -> {
                val preparationCost = ui.preparationCost
                val (title, content) = when {
                    ui.outcome == ChefBattleOutcome.Preparing && ui.preparationStatus == "DAILY_LIMIT_REACHED" ->
                        "今日挑战次数已用完" to "厨塔五层共享每日挑战次数，明日再来向守关厨师请教吧。"
                    ui.outcome == ChefBattleOutcome.Preparing && ui.preparationStatus == "OTHER_CHALLENGE_ONGOING" -> {
                        val isElderChallenge = ui.sceneCode == "ELDER_CHEF_BATTLE"
                        if (isElderChallenge) {
                            "已有长老挑战进行中" to "请返回正在挑战的长老继续赛厨，结束后才能挑战其他长老。"
                        } else {
                            "已有厨塔挑战进行中" to "请返回正在挑战的楼层继续赛厨，结束后才能挑战其他楼层。"
                        }
                    }
                    ui.outcome == ChefBattleOutcome.Preparing && preparationCost != null ->
                        if (ui.preparationStatus == "GOODS_INSUFFICIENT") {
                            "需要${preparationCost.goodsName}" to "挑战闭关中的${ui.npcName}需要${preparationCost.consumeQuantity}本${preparationCost.goodsName}，购买后即可发起赛厨。"
                        } else if (preparationCost.ownedQuantity < preparationCost.consumeQuantity) {
                            "需要${preparationCost.goodsName}" to "挑战闭关中的${ui.npcName}需要${preparationCost.consumeQuantity}本${preparationCost.goodsName}，当前持有数量不足。"
                        } else {
                            "${preparationCost.goodsName}已备好" to "使用${preparationCost.consumeQuantity}本${preparationCost.goodsName}，即可向闭关中的${ui.npcName}发起赛厨。"
                        }
                    else -> "还没开局" to "点一下「开始赛厨」，评委们马上上线挑刺。"
                }
                item { EmptyRoundsHint(title = title, content = content) }
            }
            else -> {
                // The reveal count is clamped into 0..judges.size, so a count left over from a
                // round with more judges cannot go past this one. While busy, the count is forced
                // to 0 and clearJudgeComments changes the section key.
                item {
                    RoundCard(
                        round = lastRound,
                        revealedJudgeCount = if (busy) 0 else revealedJudgeCount.intValue.coerceIn(0, lastRound.judges.size),
                        clearJudgeComments = busy
                    )
                }
            }
        }


        // Elder battles end with a single return button that calls onNavigateUp.
        if (elderBattleFinished) {
            item {
                PrimaryBottomReturn(
                    text = "返回长老大厅",
                    bg = Color(0xFF7A2D1E),
                    fg = Color.White,
                    onClick = onNavigateUp
                )
            }
        }
        // Tower battles end with return and restart buttons; the restart handler is remembered
        // against the flag, onRestart, scope and list state, so a new onRestart lambda rebuilds
        // it.
        if (towerBattleFinished) {
            item {
                // Restarting also scrolls the list back to the top.
                val scrollToTopAndRestart: () -> Unit = remember(scrollToTopAfterRestart, onRestart, coroutineScope, listState) {
                    {
                        // The flag is set before onRestart, so the effect in NpcChefBattleContent
                        // scrolls again once the outcome is back to Preparing. The immediate
                        // scroll below moves the list up at once, before the new snapshot arrives.
                        scrollToTopAfterRestart.value = true
                        onRestart()
                        coroutineScope.launch { listState.scrollToItem(0) }
                    }
                }
                TowerTerminalActions(
                    canRestart = ui.canRestart,
                    busy = busy || loading,
                    onReturn = onNavigateUp,
                    onRestart = scrollToTopAndRestart
                )
            }
        }
    }
}

/**
 * Page layout: a top bar tinted with the first header colour, over a LazyColumn with 12 dp side
 * padding and 10 dp gaps that addChefBattleItems fills. Arguments are passed by name in that call,
 * so their order there does not matter, unlike the positional call in NpcChefBattleContent.
 */
@Composable
private fun NpcChefBattleContentPage(
    pageBg: Brush,
    pageTitle: String,
    onNavigateUp: () -> Unit,
    toolbarBackgroundColor: Color,
    listState: LazyListState,
    ui: NpcChefBattleSnapshot,
    headerBackgroundColors: List<Color>,
    timeText: State<String>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
    elderBattleFinished: Boolean,
    towerBattleFinished: Boolean,
    remain: MutableIntState,
    busy: Boolean,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    lastRound: RoundRecord?,
    revealedJudgeCount: MutableIntState,
    loading: Boolean,
    scrollToTopAfterRestart: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The loaded page uses the same title, back action and toolbar colour as the loading view,
        // so the bar keeps its look when initialization finishes.
        CommonTopBar(
            title = pageTitle,
            onBackClick = onNavigateUp,
            backgroundColor = toolbarBackgroundColor,
            backgroundBrush = SolidColor(toolbarBackgroundColor),
            contentColor = Color.White,
        )

        // The list uses the shared listState, so the restart handler and the scroll effect can
        // move it; the top content padding keeps the first card 10 dp below the bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            addChefBattleItems(
                lazyColumn = this,
                elderBattleFinished = elderBattleFinished,
                towerBattleFinished = towerBattleFinished,
                ui = ui,
                lastRound = lastRound,
                headerBackgroundColors = headerBackgroundColors,
                challengeBookCostAnimation = challengeBookCostAnimation,
                energyCostAnimation = energyCostAnimation,
                onPreparationCostAction = onPreparationCostAction,
                onEnergySupplyAction = onEnergySupplyAction,
                onChallengeBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
                onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
                timeText = timeText,
                busy = busy,
                onStart = onStart,
                onContinue = onContinue,
                onRestart = onRestart,
                remain = remain,
                revealedJudgeCount = revealedJudgeCount,
                onNavigateUp = onNavigateUp,
                loading = loading,
                scrollToTopAfterRestart = scrollToTopAfterRestart,
                coroutineScope = coroutineScope,
                listState = listState,
            )
        }
    }
}

/**
 * Feedback shown under the top card. On Lose it shows the snapshot's loseTaunt, or a fixed taunt
 * when that is null. In any other state it shows a prefix plus cannotBattleReason or a default
 * reason. TopBattleCardContent shows it only on Lose or when showCannotBattleReason holds.
 */
@Composable
private fun TopBattleCardFeedback(
    ui: NpcChefBattleSnapshot,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    val feedback = if (ui.outcome == ChefBattleOutcome.Lose) {
        ui.loseTaunt ?: "就这？锅都没热就想赢？"
    } else {
        "不可赛厨：${ui.cannotBattleReason ?: "当前不可赛厨"}"
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A faint divider separates the feedback from the row above.
        HorizontalDivider(color = Color.White.copy(alpha = 0.18f))
        Text(
            text = feedback,
            color = Color(0xFFFFD7D1),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Round body: the result header, a 1 dp divider that fades at both ends, then the shared judge
 * section with the NPC palette. A blank dish name on either side is replaced by a fixed fallback
 * name.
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
            // Wrapped in key on roundNo and clearJudgeComments, so a new round or a busy toggle
            // discards the section's remembered state and composes it fresh; revealedJudgeCount
            // decides how many comments it shows.
            BattleJudgeCommentSection(
                round = BattleJudgeRoundUi(
                    myDishName = round.myDishName.ifBlank { "无米之炊" },
                    opponentDishName = round.npcDishName.ifBlank { "无米之炊" },
                    comments = round.judges,
                ),
                revealedJudgeCount = revealedJudgeCount,
                palette = NpcBattleJudgePalette,
            )
        }
    }
}

/**
 * Paints the gradient and padding, then a title followed by either the reward list or, for an
 * empty list, a no-reward note.
 */
@Composable
private fun ColumnScope.rewardResultCardContent(
    cardBrush: Brush,
    rewards: List<RewardItem>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(cardBrush).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("获得奖励", color = Color(0xFF7A3C1E), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        if (rewards.isEmpty()) {
            Text("本次没有获得奖励", color = Color(0xFF6F4B36).copy(alpha = 0.78f), fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
        } else {
            RewardList(list = rewards)
        }
    }
}

/**
 * Top summary card. Besides drawing, it clears the cost animations: each effect waits, then calls
 * its consumed callback. A new animation value or key cancels the pending wait and starts it over,
 * so only the latest animation is reported.
 */
@Composable
private fun TopBattleCard(
    ui: NpcChefBattleSnapshot,
    backgroundColors: List<Color>,
    timeText: String,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
) {
    val globalState = LocalGlobalUiState.current
    // Clear each cost animation once it has had time to play
    LaunchedEffect(challengeBookCostAnimation) {
        // The book animation effect is keyed on the whole object, compared by equals, and the
        // animation is reported consumed after 2000 ms.
        if (challengeBookCostAnimation != null) {
            delay(2000L)
            onChallengeBookCostAnimationConsumed()
        }
    }
    // The energy effect is keyed only on eventKey, so a changed amount with the same key keeps the
    // running 700 ms wait.
    LaunchedEffect(energyCostAnimation?.eventKey) {
        if (energyCostAnimation != null) {
            delay(700L)
            onEnergyCostAnimationConsumed()
        }
    }
    // Rebuilt only when the colour list changes.
    val cardBrush = remember(backgroundColors) {
        Brush.verticalGradient(colors = backgroundColors)
    }
    // Positive score lead of the player in the last round, otherwise 0
    val myLastGain = remember(ui.rounds) {
        // For example, 12 against 9 gives 3, 7 against 10 gives 0 instead of -3, and no rounds
        // gives 0.
        ui.rounds.lastOrNull()?.let { it.myRoundScore - it.npcRoundScore }?.coerceAtLeast(0) ?: 0
    }
    // The reason is shown only in Preparing or Ongoing when canBattle is false; finished and
    // challenged-today states have their own text.
    val showCannotBattleReason = !ui.canBattle &&
        ui.outcome !in setOf(ChefBattleOutcome.Win, ChefBattleOutcome.Lose, ChefBattleOutcome.ChallengedToday)
    Card(
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE6B978).copy(alpha = 0.38f)),
    ) {
        TopBattleCardContent(cardBrush, ui, showCannotBattleReason, timeText, onPreparationCostAction, myLastGain, challengeBookCostAnimation, globalState, onEnergySupplyAction, energyCostAnimation)
    }
}

/**
 * Fades the energy cost in over 120 ms and out over 260 ms, and is visible exactly while the
 * animation is non-null. TopBattleCardContent shows it only when the supply pill is hidden.
 */
@Composable
private fun EnergyCostText(
    animation: NpcChefBattleEnergyCostAnimation?,
) {
    AnimatedVisibility(
        visible = animation != null,
        enter = fadeIn(animationSpec = tween(durationMillis = 120)),
        exit = fadeOut(animationSpec = tween(durationMillis = 260)),
    ) {
        energyCostTextContent(animation)
    }
}

/**
 * Same fade rules, for the consumed preparation goods; it sits in the fixed 76 dp middle slot of
 * the top card's bottom row.
 */
@Composable
private fun PreparationCostAnimation(
    animation: NpcChefBattleResourceCostAnimation?,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(
        visible = animation != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(durationMillis = 120)),
        exit = fadeOut(animationSpec = tween(durationMillis = 260)),
    ) {
        preparationCostAnimationContent(animation)
    }
}

/**
 * Label on the left and the score with a unit on the right, pushed apart by a weighted spacer. The
 * caller's modifier comes first, so its weight sets the pill width.
 */
@Composable
private fun ScorePill(
    label: String,
    value: Int,
    modifier: Modifier = Modifier,
    bg: Color,
) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(1.dp, Color.White.copy(alpha = 0.10f), shape)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                label,
                color = Color.White.copy(alpha = 0.82f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.weight(1f))
            Text(
                "${value}分",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}

/**
 * Rounded label chip. Compact chips have a fixed 23 dp height and smaller text limited to one
 * line; other chips size to their padding. The clip comes before the background, so the fill
 * follows the corner radius. A click is attached only when onClick is given.
 */
@Composable
private fun Pill(
    text: String,
    bg: Color,
    fg: Color,
    cornerRadius: Dp = PillRadius,
    compact: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val paddingMod = if (compact) {
        Modifier
            .height(23.dp)
            .padding(horizontal = 9.dp)
    } else {
        Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
    }
    val base = Modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(bg)
        .then(paddingMod)

    val clickMod = if (onClick != null) base.noRippleClickable(onClick) else base

    Box(
        modifier = clickMod,
        contentAlignment = Alignment.Center
    ) {
        if (compact) {
            Text(
                text = text,
                color = fg,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
                maxLines = 1
            )
        } else {
            Text(
                text = text,
                color = fg,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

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
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    globalState: GlobalUiState,
    onEnergySupplyAction: () -> Unit,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
) {
    // The gradient is drawn on this box behind 14 dp of padding, inside the transparent card from
    // TopBattleCard.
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
                        Text(
                            ui.npcName,
                            modifier = Modifier.weight(1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = Color.White,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The win-target pill appears only for a positive winScoreTarget.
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
                    // ChallengedToday replaces the time line; Preparing adds a not-started marker
                    // after the time.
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

            // Like OutcomeBadge, this when expression has to name all five outcomes.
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
                // Both score pills take equal weight, so each gets half the row width.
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
                // Left slot of a three-part row: weighted text, a fixed 76 dp animation slot, then
                // weighted stamina. The middle animation therefore keeps its place whatever the
                // text length.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    val preparationCost = ui.preparationCost
                    // Left slot content by case. Preparing with a cost shows the cost line.
                    // Preparing without one shows a blocked notice, the tower's daily remaining
                    // count or the elder's free-challenge note. ChallengedToday shows a come-back
                    // note. All other outcomes show the last round's gain, or a dash when there
                    // are no rounds.
                    if (ui.outcome == ChefBattleOutcome.Preparing && preparationCost != null) {
                        PreparationCostLine(
                            preparationCost,
                            ui.preparationStatus == "GOODS_INSUFFICIENT",
                            onPreparationCostAction
                        )
                    } else if (ui.outcome == ChefBattleOutcome.Preparing) {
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
                Box(
                    modifier = Modifier.width(76.dp),
                    contentAlignment = Alignment.Center
                ) {
                    PreparationCostAnimation(animation = challengeBookCostAnimation)
                }
                // Right slot: current stamina from the global UI state, then a fixed 44 dp box
                // holding either the supply pill or the cost animation, so the row does not shift
                // when one replaces the other.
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
                // The supply pill shows for the ENERGY_INSUFFICIENT status in any outcome. It also
                // shows after a Win or Lose that allows a restart when one round costs more
                // stamina than is left: cost 10 with stamina 6 shows it, but stamina 10 does not.
                val showEnergySupply =
                    ui.preparationStatus ==
                            "ENERGY_INSUFFICIENT" ||
                            terminalEnergyInsufficient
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

            // The feedback fades in and out over 160 ms, and is visible on Lose or when
            // showCannotBattleReason holds.
            AnimatedVisibility(
                visible = ui.outcome == ChefBattleOutcome.Lose || showCannotBattleReason,
                enter = fadeIn(animationSpec = tween(160)),
                exit = fadeOut(animationSpec = tween(160))
            ) {
                TopBattleCardFeedback(ui, this)
            }
        }
    }
}
/**
 * Shows the amount with a minus sign, so 5 reads "-5". During the fade-out the animation is
 * already null, so the text is empty while the exit runs.
 */
@Composable
private fun AnimatedVisibilityScope.energyCostTextContent(
    animation: NpcChefBattleEnergyCostAnimation?,
) {
    Text(
        text = animation?.let { "-${it.amount}" }.orEmpty(),
        color = Color(0xFFFFB4A7),
        fontSize = 11.5.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 16.sp,
        maxLines = 1
    )
}

/**
 * Goods name followed by the minus quantity, so goods "A" with quantity 1 reads "A -1"; it is
 * empty during the fade-out, for the same reason as the energy text.
 */
@Composable
private fun AnimatedVisibilityScope.preparationCostAnimationContent(
    animation: NpcChefBattleResourceCostAnimation?,
) {
    Text(
        text = animation?.let { "${it.goodsName} -${it.consumeQuantity}" }.orEmpty(),
        color = Color(0xFFFFB4A7),
        fontSize = 13.sp,
        fontWeight = FontWeight.ExtraBold,
        maxLines = 1
    )
}

/**
 * Renders the given button text at 15 sp, extra bold, inside a row scope.
 */
@Composable
private fun RowScope.BattlePrimaryButtonLabel(
    buttonText: String,
) {
    Text(
        text = buttonText,
        fontSize = 15.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * Padded column with the title above a dimmed body, 6 dp apart, in the hint text colour.
 */
@Composable
private fun ColumnScope.EmptyRoundsHintContent(
    title: String,
    content: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Color(0xFF7A3C1E),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = content,
            color = Color(0xFF7A3C1E).copy(alpha = 0.75f),
            fontSize = 12.5.sp
        )
    }
}

/** The tower and elder battle rules under the opponent card. */
@Composable
private fun TowerChefBattleRules() {
    // Reuses EmptyRoundsHint, so the rules card has the same look as the hint cards.
    EmptyRoundsHint(
        title = "赛厨规则",
        content = "每回合双方各出一道菜，由评委点评打分；先达到目标分数者获胜。每回合消耗体力，厨塔各层共享每日挑战次数。",
    )
}

/** The texts the battle buttons name as string resources. */
private object R {
    /**
     * The constants hold the display texts themselves; TastyTownPlaySettings.msg returns them
     * unchanged.
     */
    object string {
        const val chef_battle_messages_img_return = "返回"
        const val chef_battle_messages_img_restart = "重新挑战"
    }
}

/** Desktop play settings: texts as given and font sizes unscaled. */
private class TastyTownPlaySettings {
    fun msg(text: String): String = text
    fun scaleFontSize(size: TextUnit): TextUnit = size
}

/**
 * A static local with a default instance, so reads work without a provider; TowerTerminalActions
 * reads it for its button labels and font size.
 */
private val LocalTastyTownPlaySettings = staticCompositionLocalOf { TastyTownPlaySettings() }
