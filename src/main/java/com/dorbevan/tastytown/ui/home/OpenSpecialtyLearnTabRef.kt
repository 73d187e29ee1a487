/*
 * Wraps HomeActions as a no-argument function that forwards each call to openSpecialtyLearnTab.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 特色菜：切到学习 Tab，固定 () -> Unit */
private class OpenSpecialtyLearnTabRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openSpecialtyLearnTab()
}
