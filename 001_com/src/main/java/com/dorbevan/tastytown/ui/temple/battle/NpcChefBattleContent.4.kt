package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattlePreparationCost
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot

@Composable
private fun PreparationCostLine(
    cost: NpcChefBattlePreparationCost,
    showPurchase: Boolean,
    onAction: () -> Unit,
) {
    // For goodsName "Flour" and ownedQuantity 3, this renders "Flour(3)".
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

        // The purchase pill appears only when showPurchase is set; the owned count shows either
        // way.
        if (showPurchase) {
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

@Composable
private fun BattlePrimaryButton(
    ui: NpcChefBattleSnapshot,
    remainSeconds: Int,
    busy: Boolean,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
) {
    // Only Win and Lose count as finished; ChallengedToday is handled separately.
    val ended = ui.outcome == ChefBattleOutcome.Win || ui.outcome == ChefBattleOutcome.Lose

    val challengedToday = ui.outcome == ChefBattleOutcome.ChallengedToday

    // Branch order matters: busy overrides every state, and today's-challenge is checked before
    // ended so its text wins. A blank actionText falls back to the built-in label.
    val label = when {
        busy -> "处理中…"
        challengedToday -> ui.actionText.ifBlank { "今日已挑战" }

        ended && ui.canRestart -> "再来一局"
        ended -> ui.cannotBattleReason ?: "挑战已结束"

        ui.outcome == ChefBattleOutcome.Preparing ->
            ui.actionText.ifBlank {
                if (ui.canBattle) "开始赛厨" else ui.cannotBattleReason ?: "不可赛厨"
            }

        // Continue is offered only while canBattle holds and time remains; at 0 seconds the reason
        // text is shown instead.
        ui.canBattle && remainSeconds > 0 -> "继续赛厨"
        else -> ui.cannotBattleReason ?: "不可赛厨"
    }

    // A finished battle is clickable only when a restart is allowed; challenged-today is always
    // disabled, and the other states follow canBattle.
    val enabled = when {
        busy -> false
        ended -> ui.canRestart
        challengedToday -> false
        else -> ui.canBattle
    }

    // The disabled colors reuse bg, so this color shows whether or not the button is enabled. Only
    // the generic disabled case dims, to 35% alpha.
    val bg = when {
        challengedToday -> Color(0xFF7A6D62)
        ended -> Color(0xFF2E6C67)
        enabled -> Color(0xFFB33A2B)
        else -> Color(0xFFB33A2B).copy(alpha = 0.35f)
    }

    // The click is ignored unless enabled, and dispatches in the label's order: a finished battle
    // restarts, Preparing starts, and any other state continues.
    Button(
        onClick = {
            if (!enabled) return@Button

            when {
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
