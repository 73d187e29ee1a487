/*
 * Wraps ToolbarWeatherIcon in a box that fills the space the caller gives it and centres the icon.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorbevan.tastytown.ui.home.shared.ToolbarWeatherIcon

internal val headerWeatherBox: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The icon also fills the box, so the caller's constraints alone decide its drawn size.
        ToolbarWeatherIcon(modifier = Modifier.fillMaxSize())
    }
}
