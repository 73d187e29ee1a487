/*
 * Exposes onShowClassroomHelp of the held SpecialtyActions as a no-argument function, calling it
 * once per invoke.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

private class ShowClassroomHelpRef(private val actions: SpecialtyActions) : () -> Unit {
    override fun invoke() {
        actions.onShowClassroomHelp()
    }
}
