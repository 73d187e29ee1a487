/*
 * Defines two semibold labelMedium text slots, one for an expand-capacity action and one shown at
 * maximum level.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * copy keeps every labelMedium setting from the current theme and changes only the font weight.
 */
@kotlin.jvm.JvmField
internal val expandButtonLabel: @Composable (() -> Unit) = {
    Text(
        text = "扩容",
        style = MaterialTheme.typography.labelMedium.copy(
            fontWeight = FontWeight.SemiBold,
        ),
    )
}

@kotlin.jvm.JvmField
internal val maxLevelButtonLabel: @Composable (() -> Unit) = {
    Text(
        text = "已满级",
        style = MaterialTheme.typography.labelMedium.copy(
            fontWeight = FontWeight.SemiBold,
        ),
    )
}
