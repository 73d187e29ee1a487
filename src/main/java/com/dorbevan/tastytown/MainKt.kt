/*
 * Opens one resizable, centered window sized like a phone screen, with an OS-specific icon, and
 * renders App inside it; closing the window exits the application.
 */
package com.dorbevan.tastytown

import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

fun main() = application {
    val phoneSize = DpSize(390.dp, 844.dp)
    val osName = System.getProperty("os.name")
    // Only an os.name starting with Windows, ignoring case, selects the separate icon file.
    val windowIconPath = if (osName.startsWith("Windows", ignoreCase = true)) {
        "tastytown-window-windows.png"
    } else {
        "tastytown-window.png"
    }
    val windowIcon = painterResource(windowIconPath)
    // A missing property or any value other than "true" (case ignored) gives false, so the window
    // is not kept on top.
    val hotReloadAlwaysOnTop = System.getProperty("tastyTown.hotReloadAlwaysOnTop").toBoolean()
    Window(
        onCloseRequest = ::exitApplication,
        title = "美味小镇•时光",
        icon = windowIcon,
        alwaysOnTop = hotReloadAlwaysOnTop,
        state = rememberWindowState(size = phoneSize, position = WindowPosition(Alignment.Center)),
        resizable = true,
    ) {
        App()
    }
}
