/*
 * Builds an index-based key lambda for a lazy list from a key function that receives both the
 * index and the item.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi

internal class EarningsRecordItemsKey(
	private val key: (Int, EarningsRecordItemUi) -> Any,
	private val items: List<EarningsRecordItemUi>,
) : (Int) -> Any{
	override fun invoke(
		index: Int,
	): Any {
		return key(
			index,
			items[index],
		)
	}

}
