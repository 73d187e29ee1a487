/*
 * Calls the actions' onLeave once the Compose effect that returned this result is disposed,
 * leaving the study list.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions

class RecipeStudyListScreenOnDispose(private val actions: RecipeActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
