/*
 * No-argument function object; each invocation forwards straight to confirmChallengePost on the
 * held KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareConfirmChallengePostAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.confirmChallengePost()
    }
}
