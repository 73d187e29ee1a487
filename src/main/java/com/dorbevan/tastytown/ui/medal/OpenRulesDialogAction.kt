/*
 * Wraps actions.openRulesDialog as a no-argument function object, calling it on every invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class OpenRulesDialogAction(
    private val actions: MedalActions,
) : () -> Unit {
    override fun invoke() {
        actions.openRulesDialog()
    }
}
