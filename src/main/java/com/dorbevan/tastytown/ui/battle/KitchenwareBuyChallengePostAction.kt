/*
 * No-argument function object; each invocation forwards to buyChallengePost on the held
 * KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareBuyChallengePostAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.buyChallengePost()
    }
}
