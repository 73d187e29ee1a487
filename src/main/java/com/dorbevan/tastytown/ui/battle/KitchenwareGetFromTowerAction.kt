/*
 * No-argument function object; each invocation forwards to onClickGetKitchenwareFromTower on the
 * held KitchenwareActions instance.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareGetFromTowerAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.onClickGetKitchenwareFromTower()
    }
}
