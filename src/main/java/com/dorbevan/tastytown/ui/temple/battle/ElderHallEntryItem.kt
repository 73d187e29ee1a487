/*
 * Renders the exchange entry at a lazy-list index as an ElderHallEntryCard with that entry's title
 * and subtitle, and hands the card a lambda that passes the same entry to onMedalExchangeClick.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi

private class ElderHallEntryItem(
    private val items: List<TempleExchangeEntryUi>,
    private val actions: ElderHallActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val ui = items[index]
        ElderHallEntryCard(title = ui.title, subtitle = ui.subtitle) { actions.onMedalExchangeClick(ui) }
    }
}
