/*
 * Pairs a background color with the content color drawn on it.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.ui.graphics.Color

private data class MetricCardColors(val background: Color, val content: Color)
