/*
 * Fixed button labels for a food detail dialog, each an extension on RowScope so only a Row, such
 * as a button's content, can host them.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

/**
 * Only the close label is semibold, which sets it apart from the other actions.
 */
@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.FoodDetailCloseLabel() {
    Text("关闭", fontWeight = FontWeight.SemiBold)
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.FoodDetailCancelLabel() {
    Text("取消")
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.FoodDetailLockLabel() {
    Text("加锁")
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.FoodDetailUnlockLabel() {
    Text("解锁")
}

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.FoodDetailExchangeLabel() {
    Text("一键兑换")
}
