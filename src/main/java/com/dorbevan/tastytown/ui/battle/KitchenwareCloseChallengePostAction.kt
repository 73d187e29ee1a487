/*
 * No-argument function object; each invocation forwards to closeChallengePost on the held
 * KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareCloseChallengePostAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.closeChallengePost()
    }
}
