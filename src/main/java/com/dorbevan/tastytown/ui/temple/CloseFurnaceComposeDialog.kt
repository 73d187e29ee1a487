/*
 * Turns the shared actions object into a no-argument callback that calls
 * `closeFurnaceComposeDialog` on it.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class CloseFurnaceComposeDialog(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.closeFurnaceComposeDialog()
}
