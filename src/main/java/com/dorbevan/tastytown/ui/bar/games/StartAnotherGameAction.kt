/*
 * A callable object that forwards each call to the darts actions' startAnotherGame.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions

internal class StartAnotherGameAction(
    private val actions: BarDartsActions,
) : () -> Unit {
    override fun invoke() {
        actions.startAnotherGame()
    }
}
