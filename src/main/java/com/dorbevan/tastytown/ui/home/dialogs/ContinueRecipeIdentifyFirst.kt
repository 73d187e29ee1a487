/*
 * Zero-argument callback that forwards to TempleUpperActions.continueRecipeIdentify, the same call
 * ContinueRecipeIdentifySecond makes.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class ContinueRecipeIdentifyFirst(
    private val actions: TempleUpperActions
) : () -> Unit {
    override fun invoke() {
        actions.continueRecipeIdentify()
    }
}
