/*
 * Wraps a one-string callback that passes each value unchanged to updateRecipeIdentifyCustomAmount
 * on the held TempleUpperActions.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

private class UpdateRecipeIdentifyCustomAmount(
    private val actions: TempleUpperActions
) : (String) -> Unit {
    override fun invoke(value: String) {
        actions.updateRecipeIdentifyCustomAmount(value)
    }
}
