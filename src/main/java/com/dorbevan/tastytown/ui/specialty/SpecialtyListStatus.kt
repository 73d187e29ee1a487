/*
 * Provides two placeholder composables for a specialty list: a centered spinner while loading and
 * a centered hint on failure. Both sit in a full-width box padded 32 dp vertically, so either
 * state takes the same space.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SpecialtyListLoading() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) { CircularProgressIndicator() }
}

@Composable
fun SpecialtyListLoadError() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The dimmed hint tells the user to tap the current tab to retry, but this composable
        // handles no clicks itself.
        Text(
            "列表加载失败，点击当前标签重试",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        )
    }
}
