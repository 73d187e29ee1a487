/*
 * Holds fixed Compose colors as vals of one internal object, so they are visible only inside this
 * module, shared by every caller and created once on first access.
 */
package com.dorbevan.tastytown.ui.townmove

import androidx.compose.ui.graphics.Color

internal object MovePalette {
    /**
     * Each value is a 32-bit ARGB literal whose leading FF byte makes the color fully opaque;
     * changing that byte would make it translucent.
     */
    val Page                        : Color = Color(0xFFDFEFF1)
    val Header                      : Color = Color(0xFFACD8E1)
    val Current                     : Color = Color(0xFFBFDDE4)

    val Street                      : Color = Color(0xFFD2E8EC)
    /**
     * CompletedStreet and Cost each have a Text color declared right after them, so adjust each
     * pair together.
     */
    val CompletedStreet             : Color = Color(0xFFF3E3B8)
    val CompletedText               : Color = Color(0xFF71521E)
    val Target                      : Color = Color(0xFFC9E5E3)
    val Footer                      : Color = Color(0xFFC6E1E4)
    val Dialog                      : Color = Color(0xFFCEE5E7)
    val Destination                 : Color = Color(0xFFADD5CE)
    val Cost                        : Color = Color(0xFFF1D7A7)
    val CostText                    : Color = Color(0xFF65431D)

    val Title                       : Color = Color(0xFF173640)
    val Body                        : Color = Color(0xFF355760)
    val Muted                       : Color = Color(0xFF3F5D65)
    val Line                        : Color = Color(0xFFB3D2D7)
    val Accent                      : Color = Color(0xFF0E6259)

    val Selected                    : Color = Color(0xFFA9D9CB)
    val SelectedStroke              : Color = Color(0xFF277D6D)
}
