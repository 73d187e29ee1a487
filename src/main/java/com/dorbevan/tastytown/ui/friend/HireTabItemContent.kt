/*
 * Draws the hire-tab work-order card at one list index. It reads the card from items and the
 * newbie-protection flag from hire. It marks the card as hiring when its id is in
 * hire.hiringOrderIds.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.HireTabUiState
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi

internal class HireTabItemContent(
    private val items: List<WorkOrderCardUi>,
    private val hire: HireTabUiState,
    private val actions: FriendActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so callers must use indexes from this same list.
        val ui = items[index]
        val newbieProtected = hire.newbieProtected
        val contains = hire.hiringOrderIds.contains(ui.id)
        HireWorkOrderCard(
            ui,
            newbieProtected,
            contains,
            remember(actions, ui) { { actions.openHireWorkOrderProfile(ui.id) } },
            remember(actions, ui) { { actions.hireFromWorkOrder(ui.id) } },
        )
    }
}
