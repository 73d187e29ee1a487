/*
 * Supplies an item function that returns null for every broadcast history item.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

internal object BroadcastHistoryItemsNoKey : (BroadcastHistoryItemUi) -> Any?{
	override fun invoke(
		item: BroadcastHistoryItemUi,
	): Any? {
		return null
	}

}
