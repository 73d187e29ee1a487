/*
 * Converts a rarity's hex-string style from the contract into Compose colors and a Dp border
 * width, then applies that style as a rounded icon frame with a gradient fill and a gradient
 * border.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.medal.contract.MedalRarity

/**
 * Each hex string goes through the local color helper, so a malformed value makes toLong throw
 * NumberFormatException and the whole conversion fails instead of falling back to a default.
 */
fun medalRarityStyle(rarity: MedalRarity): MedalRarityStyle {
    // Parses an ARGB hex string, with or without a leading '#'.
    fun color(value: String): Color = Color(value.removePrefix("#").toLong(16))

    val contractStyle = rarity.style
    return MedalRarityStyle(
        surfaceColors = contractStyle.surfaceColors.map(::color),
        frameColors = contractStyle.frameColors.map(::color),
        imageColors = contractStyle.imageColors.map(::color),
        ink = color(contractStyle.ink),
        chipColors = contractStyle.chipColors.map(::color),
        chipInk = color(contractStyle.chipInk),
        borderWidth = contractStyle.borderWidthDp.toFloat().dp,
    )
}

fun Modifier.medalIconFrame(style: MedalRarityStyle): Modifier {
    val shape = RoundedCornerShape(16.dp)
    // Clipping first keeps the vertical gradient inside the 16dp corners, and padding comes last
    // so content sits 3dp inside the frame.
    return this
        .clip(shape)
        .background(Brush.verticalGradient(style.imageColors))
        .border(
            width = style.borderWidth,
            brush = Brush.linearGradient(style.frameColors),
            shape = shape,
        )
        .padding(3.dp)
}
