/*
 * A one-argument function object where each call passes the given medal wall item unchanged to
 * HomeActions.openMedalDialog.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

class CleanHomeOpenMedalDialog(
    private val actions: HomeActions,
) : (MedalPublicWallItemUi) -> Unit {
    override fun invoke(ui: MedalPublicWallItemUi) {
        actions.openMedalDialog(ui)
    }
}
