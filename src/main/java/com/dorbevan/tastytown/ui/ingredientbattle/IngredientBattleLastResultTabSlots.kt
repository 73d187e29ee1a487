package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.foundation.layout.RowScope

/**
 * Cached global composable lambdas.
 */
@Suppress("ObjectPropertyName")
internal object IngredientBattleLastResultTabSlots {
    /**
     * Empty RowScope content: a slot given this lambda draws nothing.
     */
    internal val emptyRowContent: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
    }
}
