/*
 * Wraps HomeActions as a no-argument function whose every call goes to openLearnedAllRecipeStudy.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 已学全部菜谱，固定 () -> Unit */
private class OpenLearnedAllRecipeStudyRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openLearnedAllRecipeStudy()
}
