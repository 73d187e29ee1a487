/*
 * Turns the shared actions object into a no-argument callback that calls
 * `closeTempleDecomposeDialog` on it.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class CloseTempleDecomposeDialog(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.closeTempleDecomposeDialog()
}
