/*
 * Turns the shared actions object into a no-argument callback that calls `performTempleWorship` on
 * it.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class PerformTempleWorship(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.performTempleWorship()
}
