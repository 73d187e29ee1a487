/*
 * Wraps HomeActions as a no-argument function whose every call goes to openLearnedGoldRecipeStudy.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 已学金牌菜谱，固定 () -> Unit */
private class OpenLearnedGoldRecipeStudyRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openLearnedGoldRecipeStudy()
}
