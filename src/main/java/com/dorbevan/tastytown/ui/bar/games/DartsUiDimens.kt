/*
 * Groups fixed spacing, corner radius and button height values in dp, visible only inside this
 * file.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.unit.dp

private object DartsUiDimens {
    val PageHPad = 10.dp
    val PageVPad = 10.dp
    val SectionGap = 10.dp

    val CardRadius1 = 18.dp
    val CardRadius2 = 20.dp
    val SubRadius = 16.dp

    val CardPad = 10.dp
    val ButtonH = 44.dp
}
