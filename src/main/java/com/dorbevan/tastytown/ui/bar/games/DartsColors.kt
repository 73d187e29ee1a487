/*
 * A fixed ARGB palette for the darts screen: a three-step dark background, light arena and card
 * surfaces, reward and rules-dialog accents, two text tones, and action, warning, win and lose
 * colours.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.Color

internal object DartsColors {
    val BgTop = Color(0xFF0C1324)
    val BgMid = Color(0xFF1A2140)
    val BgBottom = Color(0xFF2A2F57)

    val Arena = Color(0xFFF1F4FA)
    val ArenaBorder = Color(0xFFD2DAEA)

    val HeaderCard = Color(0xFFF5F7FB)
    val HistoryCard = Color(0xFFF0F3F9)
    val Card2 = Color(0xFFFFFFFF)
    val Border = Color(0xFFD7DFEF)

    val RewardBackground = Color(0xFFFFF7E5)
    val RewardBorder = Color(0xFFF0CE86)
    /**
     * This is the only colour here with an alpha below FF (0xF2, about 95% opaque), so whatever
     * lies beneath shows through slightly.
     */
    val RuleDialogTitle = Color(0xF2161718)
    val RuleSectionTitle = Color(0xFFDF8A1F)

    val TextStrong = Color(0xFF0F172A)
    val TextMuted = Color(0xFF4B5563)

    val Accent = Color(0xFF4DE0B5)

    val Action = Color(0xFFFF8A3D)
    val Warn = Color(0xFFFFC857)
    val Win = Color(0xFF2FB270)
    val Lose = Color(0xFFE35B5B)
}
