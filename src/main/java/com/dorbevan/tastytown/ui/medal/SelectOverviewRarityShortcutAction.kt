/*
 * Forwards a nullable rarity string, null included, to actions.selectOverviewRarityShortcut on
 * each invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class SelectOverviewRarityShortcutAction(
    private val actions: MedalActions,
) : (String?) -> Unit {
    override fun invoke(rarity: String?) {
        actions.selectOverviewRarityShortcut(rarity)
    }
}
