/*
 * Two function objects that forward a chosen CupboardTab to selectCupboardTab, one on
 * CupboardActions and one on CupboardPickActions, so that tab callbacks can be passed around as
 * values.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

internal class SelectCupboardTabAction(private val actions: CupboardActions) :
    Function1<CupboardTab, Unit> {
    override fun invoke(it: CupboardTab) {
        this.actions.selectCupboardTab(it)
    }
}

class CupboardPickSelectTabAction(private val actions: CupboardPickActions) : (CupboardTab) -> Unit {
    override fun invoke(tab: CupboardTab) {
        actions.selectCupboardTab(tab)
    }
}
