/*
 * Function object taking a KitchenwareSetUi and passing it unchanged to openSet on the held
 * KitchenwareActions, once per call.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetUi

internal class KitchenwareOpenSetAction(
    private val actions: KitchenwareActions
) : ((KitchenwareSetUi) -> Unit) {
    override fun invoke(ui: KitchenwareSetUi) {
        actions.openSet(ui)
    }
}
