/*
 * Turns actions.retry into a () -> Unit value; each invoke makes one retry call.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions

internal class TempleTreasureRetryAction(
    private val actions: TempleTreasureActions
) : () -> Unit {
    override fun invoke() {
        actions.retry()
    }
}
