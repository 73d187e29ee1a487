/*
 * Supplies the fixed labels for a dismiss-confirmation dialog: RowScope lambdas for its confirm
 * and cancel buttons, and a bold title. The title and the confirm button show the same text.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val confirmDismissButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "确认解雇")
}

internal val cancelDismissButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
}

internal val confirmDismissTitle: @Composable () -> Unit = {
    Text(
        text = "确认解雇",
        fontWeight = FontWeight.Bold,
    )
}
