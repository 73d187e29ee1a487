/*
 * Three fixed RailColors instances, light, dark and test, each filling every index, tier and
 * status slot with explicit colors. Every value is a Long whose top byte is FF, so all colors are
 * fully opaque. The instances are created when the object is first accessed and are then shared by
 * all readers.
 */
package com.dorbevan.tastytown.ui.theme

import androidx.compose.ui.graphics.Color

object TastyRailPalettes {
    /**
     * None of the palette data classes declare defaults, so adding a field to any of them requires
     * a matching entry here and in both other palettes.
     */
    val light = RailColors(
        index = RailSegmentColors(
            bg = Color(0xFFBFDBFE),
            fg = Color(0xFF1E40AF),
        ),
        tier = RailTierPalette(
            cheap = RailSegmentColors(
                bg = Color(0xFFD1FAE5),
                fg = Color(0xFF059669),
            ),
            normal = RailSegmentColors(
                bg = Color(0xFFE5E7EB),
                fg = Color(0xFF374151),
            ),
            premium = RailSegmentColors(
                bg = Color(0xFFFED7AA),
                fg = Color(0xFFEA580C),
            ),
        ),
        status = RailStatusPalette(
            sufficient = RailSegmentColors(
                bg = Color(0xFFBBF7D0),
                fg = Color(0xFF065F46),
            ),
            tight = RailSegmentColors(
                bg = Color(0xFFFEF3C7),
                fg = Color(0xFF92400E),
            ),
            out = RailSegmentColors(
                bg = Color(0xFFFEE2E2),
                fg = Color(0xFF991B1B),
            ),
        ),
    )

    /**
     * Same slot layout as light but with its own values; light and dark share no objects, so
     * editing one never changes the other.
     */
    val dark = RailColors(
        index = RailSegmentColors(
            bg = Color(0xFF0F172A),
            fg = Color(0xFF93C5FD),
        ),
        tier = RailTierPalette(
            cheap = RailSegmentColors(
                bg = Color(0xFF064E3B),
                fg = Color(0xFFA7F3D0),
            ),
            normal = RailSegmentColors(
                bg = Color(0xFF374151),
                fg = Color(0xFFE5E7EB),
            ),
            premium = RailSegmentColors(
                bg = Color(0xFF7C2D12),
                fg = Color(0xFFFED7AA),
            ),
        ),
        status = RailStatusPalette(
            sufficient = RailSegmentColors(
                bg = Color(0xFF14532D),
                fg = Color(0xFFBBF7D0),
            ),
            tight = RailSegmentColors(
                bg = Color(0xFF78350F),
                fg = Color(0xFFFCD34D),
            ),
            out = RailSegmentColors(
                bg = Color(0xFF7F1D1D),
                fg = Color(0xFFFECACA),
            ),
        ),
    )

    @JvmStatic
    val test = RailColors(
        index = RailSegmentColors(
            bg = Color(0xFFFFD54F),
            fg = Color(0xFF8B5A2B),
        ),
        tier = RailTierPalette(
            cheap = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFF0F766E),
            ),
            normal = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFF8B5A2B),
            ),
            premium = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFFEA580C),
            ),
        ),
        status = RailStatusPalette(
            sufficient = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFF8B5A2B),
            ),
            tight = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFF92400E),
            ),
            out = RailSegmentColors(
                bg = Color(0xFFFFD54F),
                fg = Color(0xFF991B1B),
            ),
        ),
    )

}
