/*
 * Holds a background, stroke and foreground color plus a font weight as one immutable value.
 */
package com.dorbevan.tastytown.ui.friends

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal data class Quad(
  public val bg: Color,
  public val stroke: Color,
  public val fg: Color,
  public val weight: FontWeight,
)
