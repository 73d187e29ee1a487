/*
 * Wraps the shared actions object as a no-argument callback that forwards each call to
 * `clearTempleDecomposeMaterial`.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class ClearTempleDecomposeMaterial(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.clearTempleDecomposeMaterial()
}
