/*
 * Draws one lazy-list row as a MedalCatalogCard for items[index], opening that medal's detail on
 * click.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi

internal class MedalItemContent(
    private val items: List<MedalCatalogItemUi>,
    private val isOnWallFilter: Boolean,
    private val currentPageIndex: Int,
    private val actions: MedalActions,
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        val item = items[index]
        // onClick is remembered per actions and item, so recompositions reuse it.
        MedalCatalogCard(
            item = item,
            sortOrderOverride = if (isOnWallFilter) {
                // Ten per page, counting from 1: page 2, index 3 gives 2 * 10 + 3 + 1 = 24.
                currentPageIndex * 10 + index + 1
            } else {
                null
            },
            onClick = remember(actions, item) {
                { actions.openMedalDetail(item.medalCode) }
            },
        )
    }
}
