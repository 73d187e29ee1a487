/*
 * Function object taking a KitchenwareSlot and passing it unchanged to onClickReplace on the held
 * KitchenwareActions, making one call per invocation.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSlot

internal class KitchenwareReplaceAction(
    private val actions: KitchenwareActions
) : ((KitchenwareSlot) -> Unit) {
    override fun invoke(slot: KitchenwareSlot) {
        actions.onClickReplace(slot)
    }
}
