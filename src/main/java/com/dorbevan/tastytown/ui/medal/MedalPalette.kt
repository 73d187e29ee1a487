/*
 * Holds the fixed colors of the medal screens as one module-internal object, grouped by role: page
 * backgrounds, card and panel fills, honor-section borders and text, stats tiles in three states,
 * metadata and info text, and accents.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.ui.graphics.Color

internal object MedalPalette {
    /**
     * Each hex literal is ARGB, and the leading FF makes these colors opaque.
     */
    val pageTop = Color(0xFFF0D7AF)
    val pageMid = Color(0xFFFFF7E8)
    val pageBottom = Color(0xFFF2E4CF)
    val card = Color(0xFFFBF7F2)
    val surfaceRaised = Color(0xFFF8F7FA)
    val progressBg = Color(0xFFFCEFE4)
    val progressValueBg = Color(0xFFFDF0E3)
    /**
     * Same value as honorStatsDisplayBg, but the two are separate properties, so editing one
     * leaves the other unchanged.
     */
    val statsPanel = Color(0xFFFFFDFC)
    val noteBar = Color(0xFFFAF5EE)
    val honorOuterBorder = Color(0xFFD8C39A)
    val honorInnerBorder = Color(0xFFECE3D5)
    val honorInnerPanelBorder = Color(0xFFE9DFCF)
    val honorProgressBorder = Color(0xFFEBCFA8)
    val honorProgressTitle = Color(0xFFA58D8E)
    val honorProgressBody = Color(0xFF7D5F6A)
    val honorNumberBorder = Color(0xFFEDCFA8)
    val honorNumber = Color(0xFF6A2F43)
    val honorStatsContainerBorder = Color(0xFFE8DED1)
    /**
     * The display tile set has six roles, with an extra bottom background; the claim and
     * not-collected sets have five each.
     */
    val honorStatsDisplayBg = Color(0xFFFFFDFC)
    val honorStatsDisplayBgBottom = Color(0xFFFAF4ED)
    val honorStatsDisplayBorder = Color(0xFFE0D5C9)
    val honorStatsDisplayTop = Color(0xFFD8BF96)
    val honorStatsDisplayLabel = Color(0xFFA18B8E)
    val honorStatsDisplayValue = Color(0xFF4E355E)
    val honorStatsClaimBg = Color(0xFFF5E7CC)
    val honorStatsClaimBorder = Color(0xFFD8B67A)
    val honorStatsClaimTop = Color(0xFFB9852F)
    val honorStatsClaimLabel = Color(0xFF8B6A37)
    val honorStatsClaimValue = Color(0xFFA96F1E)
    val honorStatsNotCollectedBg = Color(0xFFE4E8F8)
    val honorStatsNotCollectedBorder = Color(0xFFB8C2E6)
    val honorStatsNotCollectedTop = Color(0xFF5C6FC8)
    val honorStatsNotCollectedLabel = Color(0xFF5C668E)
    val honorStatsNotCollectedValue = Color(0xFF4154B3)
    val berry = Color(0xFF9E4C68)
    /**
     * copy replaces only the alpha, so 0.08f keeps about 20 of 255 and lets the stroke blend into
     * whatever it sits on.
     */
    val strokeSoft = Color(0xFF6B5A63).copy(alpha = 0.08f)
    val strokeStrong = Color(0xFF8A6C52).copy(alpha = 0.34f)
    val title = Color(0xFF5B2E44)
    val body = Color(0xFF745D68)
    val hint = Color(0xFF9A8790)
    val bodyStrong = Color(0xFF5E4A53)
    val metaAcquired = Color(0xFF7A614F)
    val metaExpire = Color(0xFF9A6A2A)
    val metaOwner = Color(0xFF6A5570)
    val metaOwnerEmpty = Color(0xFF9A6A6A)
    val metaOwnerExclusive = Color(0xFF3E7F74)
    /**
     * Same value as honorStatsClaimLabel.
     */
    val sourceTitle = Color(0xFF8B6A37)
    val sourceBody = Color(0xFF70553E)
    val effectTitle = Color(0xFF2F7F78)
    val effectBody = Color(0xFF3E5E5A)
    val growthTitle = Color(0xFF8F4F68)
    val growthBody = Color(0xFF6E4554)
    val infoDivider = Color(0xFFDCCFC2)
    val gold = Color(0xFFD4B06A)
    val goldDeep = Color(0xFFB07A2F)
    /**
     * Same value as metaOwnerExclusive.
     */
    val success = Color(0xFF3E7F74)
    val danger = Color(0xFFB56A6A)
}
