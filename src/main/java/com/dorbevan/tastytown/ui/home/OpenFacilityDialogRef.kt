/*
 * Adapts HomeActions to a (FacilitySlotUi) -> Unit function that hands each slot it receives
 * straight to openFacilityDialog.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

/** 打开设施弹窗，固定 (FacilitySlotUi) -> Unit */
private class OpenFacilityDialogRef(private val actions: HomeActions) : (FacilitySlotUi) -> Unit {
    override fun invoke(ui: FacilitySlotUi) = actions.openFacilityDialog(ui)
}
