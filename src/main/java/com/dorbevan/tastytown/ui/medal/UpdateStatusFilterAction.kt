/*
 * Function object that passes a MedalStatusFilter unchanged to actions.updateStatusFilter, one
 * call per invoke, keeping no state.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter

internal class UpdateStatusFilterAction(
    private val actions: MedalActions,
) : (MedalStatusFilter) -> Unit {
    override fun invoke(filter: MedalStatusFilter) {
        actions.updateStatusFilter(filter)
    }
}
