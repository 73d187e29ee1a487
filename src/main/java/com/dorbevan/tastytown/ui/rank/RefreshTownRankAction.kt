/*
 * Plain callback object that forwards each call to refreshTownRank on the shared RankActions.
 */
package com.dorbevan.tastytown.ui.rank

import com.dorbevan.tastytown.ui.rank.actions.RankActions

internal class RefreshTownRankAction(
    private val actions: RankActions
) : () -> Unit {
    override fun invoke() {
        actions.refreshTownRank()
    }
}
