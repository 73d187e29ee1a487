/*
 * Adapts HomeActions to a (Long) -> Unit function; the Long argument is passed as is to
 * openFrontMenuReplace.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 前台菜单替换，固定 (Long) -> Unit */
private class OpenFrontMenuReplaceRef(private val actions: HomeActions) : (Long) -> Unit {
    override fun invoke(value: Long) = actions.openFrontMenuReplace(value)
}
