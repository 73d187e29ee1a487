/*
 * Static composition local for rail colors; readers without a provider get TastyRailPalettes.test.
 */
package com.dorbevan.tastytown.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalRailColors: ProvidableCompositionLocal<RailColors> = staticCompositionLocalOf { TastyRailPalettes.test }
