/*
 * A callback that calls openSeekRepliesFromHome on the given SpecialtyActions each time it is
 * invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

class OpenSeekRepliesFromHomeAction(private val actions: SpecialtyActions) : () -> Unit {
    override fun invoke() = actions.openSeekRepliesFromHome()
}
