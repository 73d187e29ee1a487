/*
 * A callable object that forwards each call to the darts actions' openRulesDialog, for use
 * wherever a () -> Unit is expected.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions

internal class OpenRulesAction(
    private val actions: BarDartsActions,
) : () -> Unit {
    override fun invoke() {
        actions.openRulesDialog()
    }
}
