/*
 * No-argument function object; each invocation forwards to dismissOtherDetail on the held
 * KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareDismissOtherDetailAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.dismissOtherDetail()
    }
}
