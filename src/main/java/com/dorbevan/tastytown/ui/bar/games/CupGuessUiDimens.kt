/*
 * Fixed spacing, corner and size values in dp for the cup-guess screen, where CupMin (56) and
 * CupMax (78) bound the 70 dp CupTarget.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.unit.dp

internal object CupGuessUiDimens {
    val OuterHPad = 10.dp
    val OuterTopPad = 8.dp
    val OuterBottomPad = 12.dp
    val SectionGap = 8.dp
    val CardRadius1 = 18.dp
    val CardRadius2 = 20.dp
    val CardPad = 10.dp
    val SubBlockRadius = 16.dp
    /**
     * This radius is far more than half of ButtonH (44 dp), so any element of that height gets
     * fully rounded ends.
     */
    val PillRadius = 999.dp
    val GridGap = 8.dp
    val ButtonH = 44.dp
    val CupTarget = 70.dp
    val CupMin = 56.dp
    val CupMax = 78.dp
}
