/*
 * Wraps actions.firstPage as a no-argument function, calling it once per invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class FirstPageAction(
    private val actions: MedalActions,
) : () -> Unit {
    override fun invoke() {
        actions.firstPage()
    }
}
