/*
 * Adapts SpecialtyActions to a one-argument function type, passing whichever SpecialtyMainTab it
 * receives unchanged to selectMainTab.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab

private class SelectMainTabRef(private val actions: SpecialtyActions) : (SpecialtyMainTab) -> Unit {
    override fun invoke(tab: SpecialtyMainTab) {
        actions.selectMainTab(tab)
    }
}
