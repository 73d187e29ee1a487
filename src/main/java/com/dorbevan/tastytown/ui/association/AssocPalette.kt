/*
 * Shared fixed ARGB colors for the association screens, grouped as one object so every composable
 * reads identical values.
 */
package com.dorbevan.tastytown.ui.association

import androidx.compose.ui.graphics.Color

internal object AssocPalette {
    val PurpleDeep = Color(0xFF4C286E)
    val Purple = Color(0xFF6F479B)
    val PurpleBright = Color(0xFFA47AD0)
    val Lavender1 = Color(0xFFF1EAF7)
    val Lavender2 = Color(0xFFFAF7FC)
    val Ink1 = Color(0xFF2F223A)
    val Ink2 = Color(0xFF452F57)
    val Ink3 = Color(0xFF624479)
}
