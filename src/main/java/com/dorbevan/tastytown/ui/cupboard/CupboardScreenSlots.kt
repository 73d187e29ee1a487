package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * These content lambdas are also created once and shared, so the value passed stays the same
 * across recompositions.
 */
internal object CupboardScreenSlots {
    /**
     * Loading row that centres the spinner in a full-width box with 32dp vertical padding, so the
     * list keeps some height while it has no items.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }

    /**
     * Uses the same style as maxLevelButtonLabel, so both labels match in size and weight.
     */
    internal val expandButtonLabel: @Composable () -> Unit = {
        Text(text = "扩容", style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = FontWeight.SemiBold))
    }

    internal val maxLevelButtonLabel: @Composable () -> Unit = {
        Text(text = "已满级", style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = FontWeight.SemiBold))
    }

    internal val composeCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }

    internal val decomposeCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }
}
