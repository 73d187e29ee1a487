/*
 * Wraps HomeActions so that a no-argument call runs openEditProfile.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 进入资料编辑 */
private class OpenEditProfileRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openEditProfile()
}
