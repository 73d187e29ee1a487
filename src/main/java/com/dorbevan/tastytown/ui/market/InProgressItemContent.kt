/*
 * Renders one in-progress reservation as a row of a lazy list. The item at the given index
 * supplies the icon code, icon URL, food name, level and remaining minutes. Two callbacks are
 * bound to that item and the actions object: one loads acceleration info, the other confirms an
 * acceleration with a mode, count and cost.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress

class InProgressItemContent(
    private val items: List<ReserveInProgress>,
    private val actions: ReserveActions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items makes get throw, so the list's item count must match items.size.
        val ip: ReserveInProgress = items[index]
        // Cached callbacks are rebuilt only when the actions or the item change
        val onLoadAccelerateInfo = remember(actions, ip) { AccelerateInfoLoader(actions, ip) }
        // It has the same remember keys as the loader above, so a new item or actions object
        // replaces both callbacks together.
        val onAccelerateConfirm = remember(actions, ip) { AccelerateReservation(actions, ip) }
        InProgressRow(
            iconCode = ip.iconCode,
            iconUrl = ip.iconUrl,
            foodName = ip.foodName,
            foodLevel = ip.foodLevel,
            remainMinutes = ip.remainMinutes,
            onLoadAccelerateInfo = onLoadAccelerateInfo,
            onAccelerateConfirm = onAccelerateConfirm,
        )
    }
}
