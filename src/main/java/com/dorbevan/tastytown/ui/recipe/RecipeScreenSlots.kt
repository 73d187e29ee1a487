package com.dorbevan.tastytown.ui.recipe

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each button label is built once and kept, so every caller gets the same lambda instance on each
 * recomposition.
 */
internal object RecipeScreenSlots {
    private val goToCupboardButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
          text = "去我的橱柜",
          fontSize = 15.sp,
          fontWeight = FontWeight.SemiBold,
        )
    }

    private val learnNewDishButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
          text = "学习新菜",
          fontSize = 15.sp,
          fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Returns the stored label lambda; a new one is never created per call.
     */
    public fun getGoToCupboardButtonLabel(): @Composable RowScope.() -> Unit = goToCupboardButtonLabel

    public fun getLearnNewDishButtonLabel(): @Composable RowScope.() -> Unit = learnNewDishButtonLabel
}
