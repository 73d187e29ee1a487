/*
 * Function object with no arguments that forwards each call to onOpenMedalExchange on the held
 * actions.
 */
package com.dorbevan.tastytown.ui.active

import com.dorbevan.tastytown.ui.active.actions.ActiveActions

internal class OpenMedalExchangeRef(
    private val callbacks: ActiveActions,
) : () -> Unit {
    override fun invoke() {
        callbacks.onOpenMedalExchange()
    }
}
