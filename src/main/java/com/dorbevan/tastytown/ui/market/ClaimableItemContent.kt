/*
 * Renders one claimable reservation as a row of a lazy list. The list passes an index, and the
 * item at that index supplies the row's icon code, icon URL, food name and level. A claim callback
 * bound to that item and the actions object is handed to the row, so a tap claims exactly that
 * reservation.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveClaimable

class ClaimableItemContent(
    private val items: List<ReserveClaimable>,
    private val actions: ReserveActions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items makes get throw, so the list's item count must match items.size.
        val ready: ReserveClaimable = items[index]
        // Cached callback is rebuilt only when the actions or the item change
        val onClaim = remember(actions, ready) { ClaimReservation(actions, ready) }
        ClaimableRow(
            iconCode = ready.iconCode,
            iconUrl = ready.iconUrl,
            foodName = ready.foodName,
            foodLevel = ready.foodLevel,
            onClaim = onClaim,
        )
    }
}
