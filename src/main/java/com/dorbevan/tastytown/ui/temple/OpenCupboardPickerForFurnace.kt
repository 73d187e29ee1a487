/*
 * Adapts the shared actions object into an `(Int) -> Unit` callback that passes the slot number to
 * `openCupboardPickerForFurnace` unchanged.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class OpenCupboardPickerForFurnace(private val actions: TempleUpperActions) : (Int) -> Unit {
    override fun invoke(slot: Int) = actions.openCupboardPickerForFurnace(slot)
}
