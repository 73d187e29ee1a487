/*
 * Exposes onShowLearnHelp of the held SpecialtyActions as a no-argument function, called once per
 * invoke.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

private class ShowLearnHelpRef(private val actions: SpecialtyActions) : () -> Unit {
    override fun invoke() {
        actions.onShowLearnHelp()
    }
}
