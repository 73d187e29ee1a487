/*
 * Renders the broadcast history row at a given index as a BroadcastHistoryCard.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

internal class BroadcastHistoryItemContent(
	private val items: List<BroadcastHistoryItemUi>,
	private val actions: BroadcastHistoryActions,
) {
	@Composable
	fun LazyItemScope.Content(
		index: Int,
	) {
		// The index must lie within items, or the lookup throws; text actions inside the card go
		// to the actions' townTextActionDispatcher.
		BroadcastHistoryCard(
			item = items[index],
			onTextAction = actions.townTextActionDispatcher,
		)
	}

}
