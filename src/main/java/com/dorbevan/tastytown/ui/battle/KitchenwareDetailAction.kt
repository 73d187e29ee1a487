/*
 * Function object taking a Long id and passing it unchanged to onClickDetail on the held
 * KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareDetailAction(
    private val actions: KitchenwareActions
) : ((Long) -> Unit) {
    override fun invoke(id: Long) {
        actions.onClickDetail(id)
    }
}
