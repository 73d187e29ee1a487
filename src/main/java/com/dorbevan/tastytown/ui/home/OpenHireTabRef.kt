/*
 * Wraps HomeActions as a no-argument function; each invocation simply calls openHireTab.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 切到招募 Tab，固定 () -> Unit */
private class OpenHireTabRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openHireTab()
}
