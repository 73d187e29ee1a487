/*
 * Adapts a per-item content-type function to the index-based form a lazy list expects by looking
 * up the item at that index first.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

internal class BroadcastHistoryContentType(
	private val contentType: (BroadcastHistoryItemUi) -> Any?,
	private val items: List<BroadcastHistoryItemUi>,
) : (Int) -> Any?{
	override fun invoke(
		index: Int,
	): Any? {
		// The index must lie within items, or the list lookup throws.
		return contentType(
			items[index],
		)
	}

}
