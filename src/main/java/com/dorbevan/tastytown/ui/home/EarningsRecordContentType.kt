/*
 * Returns the same content type for every earnings row, so a lazy list treats all rows as one
 * type.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi

internal class EarningsRecordContentType(
	private val items: List<EarningsRecordItemUi>,
) : (Int) -> Any{
	override fun invoke(
		index: Int,
	): Any {
		val item = items[index]
		return "earnings_row"
	}

}
