/*
 * Wraps the up-navigation request in a no-argument function object that forwards to the actions.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

internal class NavigateUpAction(
    private val actions: SpecialtyActions
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
