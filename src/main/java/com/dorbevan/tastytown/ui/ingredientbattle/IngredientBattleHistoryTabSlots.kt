package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Cached global composable lambdas.
 */
@Suppress("ObjectPropertyName")
internal object IngredientBattleHistoryTabSlots {
    /**
     * A centred 40×5 dp bar in the hint colour, with 6 dp above and 2 dp below. Kept in one val,
     * so every use shares one lambda instance.
     */
    internal val dragHandle: @androidx.compose.runtime.Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp, bottom = 2.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 999 dp corner radius is far more than half the 5 dp height, so both ends render
            // fully round.
            Box(
                modifier = Modifier
                    .size(width = 40.dp, height = 5.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(HistoryPalette.TextHint),
            )
        }
    }
    internal val emptyRowContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
    }
    internal val emptyRowContent2: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
    }
}
