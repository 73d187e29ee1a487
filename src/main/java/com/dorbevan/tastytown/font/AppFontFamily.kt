package com.dorbevan.tastytown.font

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/**
 * Single source of truth for the app's default font: CJK + a color emoji
 * fallback.
 */
@Composable
fun appDefaultFontFamily(): FontFamily = bundledAppFontFamily(true)
