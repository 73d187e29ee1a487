/*
 * Wraps HomeActions as a no-argument function that forwards each call to openRecommendedTask.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 打开推荐任务，固定 () -> Unit */
private class OpenRecommendedTaskRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openRecommendedTask()
}
