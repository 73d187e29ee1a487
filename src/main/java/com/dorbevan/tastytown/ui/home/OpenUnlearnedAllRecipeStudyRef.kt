/*
 * Wraps HomeActions as a no-argument function that forwards each call to
 * openUnlearnedAllRecipeStudy.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 未学全部菜谱 */
private class OpenUnlearnedAllRecipeStudyRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openUnlearnedAllRecipeStudy()
}
