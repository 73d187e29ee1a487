/*
 * Turns a per-item key function into an index-based key lambda for a lazy list by reading the item
 * at that index from items.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

internal class BroadcastHistoryItemKey(
	private val key: (BroadcastHistoryItemUi) -> Any,
	private val items: List<BroadcastHistoryItemUi>,
) : (Int) -> Any{
	override fun invoke(
		index: Int,
	): Any {
		return key(
			items[index],
		)
	}

}
