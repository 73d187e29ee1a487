package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.ui.graphics.Color

/** 料理色條與等級標籤的配色。 */
internal data class DishTone(
    val stripBg: Color,
    val stripBorder: Color,
    val nameFg: Color,
    val lvBg: Color,
    val lvFg: Color,
)
