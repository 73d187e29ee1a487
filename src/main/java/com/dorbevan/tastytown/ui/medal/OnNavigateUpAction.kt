/*
 * Wraps actions.onNavigateUp as a no-argument function object, calling it on every invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class OnNavigateUpAction(
    private val actions: MedalActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
