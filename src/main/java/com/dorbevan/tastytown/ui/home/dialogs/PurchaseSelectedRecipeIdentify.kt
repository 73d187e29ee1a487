/*
 * Wraps a no-argument callback so that each invocation calls purchaseSelectedRecipeIdentifyMethod
 * on the held TempleUpperActions.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

private class PurchaseSelectedRecipeIdentify(
    private val actions: TempleUpperActions
) : () -> Unit {
    override fun invoke() {
        actions.purchaseSelectedRecipeIdentifyMethod()
    }
}
