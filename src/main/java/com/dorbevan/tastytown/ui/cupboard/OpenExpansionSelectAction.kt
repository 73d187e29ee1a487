/*
 * Calls actions.openCupboardExpansionSelect each time it is invoked, with no item or argument
 * involved.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions

internal class OpenExpansionSelectAction(private val actions: CupboardActions) :
    () -> Unit {
    override fun invoke() {
        this.actions.openCupboardExpansionSelect()
    }
}
