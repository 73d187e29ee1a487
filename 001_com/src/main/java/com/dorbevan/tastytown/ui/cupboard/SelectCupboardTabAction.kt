package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab

/**
 * Tab-change callback that hands the chosen tab unchanged to selectCupboardTab.
 */
class SelectCupboardTabAction(private val actions: CupboardPickActions) : (CupboardTab) -> Unit {
    override fun invoke(tab: CupboardTab) {
        actions.selectCupboardTab(tab)
    }
}
