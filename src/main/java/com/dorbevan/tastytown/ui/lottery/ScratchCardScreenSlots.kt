package com.dorbevan.tastytown.ui.lottery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Both button labels live in one object, so each lambda is created once and reused on every
 * recomposition instead of being rebuilt.
 */
object ScratchCardScreenSlots {
    // Label of the text button that leads back to the town lottery.
    internal val backToLotteryButtonLabel: @Composable RowScope.() -> Unit = {
        Text("返回小镇抽奖")
    }

    // Label of the main button that leads back to the town lottery.
    internal val backToLotteryBoldButtonLabel: @Composable RowScope.() -> Unit = {
        Text("返回小镇抽奖", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
