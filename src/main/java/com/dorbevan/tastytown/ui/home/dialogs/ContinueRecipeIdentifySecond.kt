/*
 * Zero-argument callback that forwards to TempleUpperActions.continueRecipeIdentify; its body
 * matches ContinueRecipeIdentifyFirst, and only the type differs.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class ContinueRecipeIdentifySecond(
    private val actions: TempleUpperActions
) : () -> Unit {
    override fun invoke() {
        actions.continueRecipeIdentify()
    }
}
