/*
 * Wraps HomeActions as a () -> Unit; each call navigates to Screen.Association and returns
 * nothing.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 「油」跳转协会页，固定 () -> Unit */
private class ExpandOilRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.Association)
    }
}
