/*
 * Returns the actions' retry method as a bound no-argument callback.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions

internal fun retryAction(actions: TreasureBattleActions): () -> Unit {
    return actions::retry
}
