/*
 * A callable object that forwards each call to the darts actions' throwDart, for use wherever a ()
 * -> Unit is expected.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions

internal class ThrowDartAction(
    private val actions: BarDartsActions,
) : () -> Unit {
    override fun invoke() {
        actions.throwDart()
    }
}
