/*
 * Holds the fixed colors and gradient brushes for the ingredient battle choice dialogs in one
 * shared object.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal object BattleChoiceColors {

    val Paper = Color(0xFFFFF8EA)
    val Border = Color(0xFFC58D79)
    val Divider = Color(0xFFE0C5AA)

    val Ink = Color(0xFF653D32)
    val Secondary = Color(0xFF976F58)
    val Disabled = Color(0xFFAA9980)

    val Berry = Color(0xFFA94F61)
    val Honey = Color(0xFFF5BB65)

    /**
     * Same value as Paper but kept separate, so header text can change without affecting Paper.
     */
    val HeaderText = Color(0xFFFFF8EA)

    /**
     * Starts from Berry, so editing Berry also shifts this gradient's left end.
     */
    val Header = Brush.horizontalGradient(
        colors = listOf(
            Berry,
            Color(0xFFC4747E),
            Color(0xFFAE5869),
        )
    )

    val Body = Brush.verticalGradient(
        colors = listOf(
            Color(0xFFFFFBEE),
            Color(0xFFFFF0DA),
        )
    )
}
