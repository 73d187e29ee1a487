/*
 * Wraps actions.lastPage as a no-argument function, calling it once per invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class LastPageAction(
    private val actions: MedalActions,
) : () -> Unit {
    override fun invoke() {
        actions.lastPage()
    }
}
