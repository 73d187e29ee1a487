/*
 * Behaves exactly like OpenSeekRepliesFromHomeAction, calling openSeekRepliesFromHome on each
 * invocation.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

class OpenSeekRepliesFromHomeAlternateAction(private val actions: SpecialtyActions) : () -> Unit {
    override fun invoke() = actions.openSeekRepliesFromHome()
}
