/*
 * Adapts HomeActions to a no-argument function that forwards each call to
 * onTodayMenuReplaceMenuClick.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 今日菜单：替换菜单点击 */
private class OnTodayMenuReplaceMenuClickRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.onTodayMenuReplaceMenuClick()
}
