/*
 * Wraps HomeActions as a no-argument function that calls openOpeningCheckInDialog on every
 * invocation.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 打开开业签到弹窗，固定 () -> Unit */
private class OpenOpeningCheckInDialogRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openOpeningCheckInDialog()
}
