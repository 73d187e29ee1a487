/*
 * Renders one lazy-list row by casting the item at the given index to RestaurantActivityItemUi and
 * showing it as an ActivityCard.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi

private class ItemContent(
    private val items: List<Any?>,
    private val actions: RestaurantActivityActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each element of items must be a RestaurantActivityItemUi or the cast throws, and card
        // clicks go to actions.openAction.
        ActivityCard(
            item = items[index] as RestaurantActivityItemUi,
            onClickAction = actions::openAction,
        )
    }
}
