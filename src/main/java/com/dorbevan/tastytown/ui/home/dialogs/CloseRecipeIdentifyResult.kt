/*
 * Zero-argument callback that delegates to TempleUpperActions to close the recipe identify result.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class CloseRecipeIdentifyResult(
    private val actions: TempleUpperActions
) : () -> Unit {
    override fun invoke() {
        actions.closeRecipeIdentifyResult()
    }
}
