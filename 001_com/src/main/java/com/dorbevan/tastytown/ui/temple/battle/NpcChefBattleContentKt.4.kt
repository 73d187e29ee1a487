package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation

/**
 * The AnimatedVisibilityScope receiver limits calls to inside an AnimatedVisibility content block.
 */
@Composable
private fun AnimatedVisibilityScope.energyCostTextContent(
    animation: NpcChefBattleEnergyCostAnimation?,
) {
    // A null animation renders an empty string, so the line keeps its 16.sp height instead of
    // collapsing. For example, an amount of 3 shows "-3".
    Text(
        text = animation?.let { "-${it.amount}" }.orEmpty(),
        color = Color(0xFFFFB4A7),
        fontSize = 11.5.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 16.sp,
        maxLines = 1
    )
}

@Composable
private fun AnimatedVisibilityScope.preparationCostAnimationContent(
    animation: NpcChefBattleResourceCostAnimation?,
) {
    // Shows goods name then quantity: "Flour" with 2 renders "Flour -2". A null animation gives
    // empty text.
    Text(
        text = animation?.let { "${it.goodsName} -${it.consumeQuantity}" }.orEmpty(),
        color = Color(0xFFFFB4A7),
        fontSize = 13.sp,
        fontWeight = FontWeight.ExtraBold,
        maxLines = 1
    )
}

/**
 * The RowScope receiver allows calls only from row content, such as a button's label slot.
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
        // Same brown as the title at 75% alpha, so the body reads as secondary.
        Text(
            text = content,
            color = Color(0xFF7A3C1E).copy(alpha = 0.75f),
            fontSize = 12.5.sp
        )
    }
}
