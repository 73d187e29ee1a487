/*
 * Wraps the shared actions object as a no-argument callback that forwards each call to
 * `composeOtherFurnaceMaterials`.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class ComposeOtherFurnaceMaterials(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.composeOtherFurnaceMaterials()
}
