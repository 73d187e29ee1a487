/*
 * Fixed text labels for a purchase dialog's buttons and count field.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.DailyBuyCancelLabel() {
    Text("取消购买")
}

/**
 * Has no RowScope receiver, so any composable may call it, and the count it shows is always 1.
 */
@androidx.compose.runtime.Composable
internal fun DailyBuyCountLabel() {
    Text("1")
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.DailyBuyMaxLabel() {
    Text("最大", style = MaterialTheme.typography.labelSmall)
}
