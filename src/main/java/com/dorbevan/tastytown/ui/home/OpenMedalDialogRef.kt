/*
 * Adapts HomeActions to a (MedalPublicWallItemUi) -> Unit function that passes the medal wall item
 * it receives to openMedalDialog.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/** 打开勋章弹窗，固定引用 */
private class OpenMedalDialogRef(private val actions: HomeActions) : (MedalPublicWallItemUi) -> Unit {
    override fun invoke(ui: MedalPublicWallItemUi) = actions.openMedalDialog(ui)
}
