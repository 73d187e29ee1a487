/*
 * Wraps the shared actions object as a no-argument callback that forwards each call to
 * `openCupboardPickerForTempleDecompose`.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class OpenCupboardPickerForTempleDecompose(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.openCupboardPickerForTempleDecompose()
}
