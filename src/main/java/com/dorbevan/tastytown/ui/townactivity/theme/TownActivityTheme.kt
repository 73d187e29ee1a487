/*
 * Provides the palette through composition; with no provider, it falls back to the built-in,
 * no-background colors.
 */
package com.dorbevan.tastytown.ui.townactivity.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalTownActivityColors = staticCompositionLocalOf { TownActivityColors() }
