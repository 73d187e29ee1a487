/*
 * Renders the earnings row at a given index and tells it whether it is the last row of its day
 * section.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySectionUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi

internal class EarningsRecordItemContent(
	private val items: List<EarningsRecordItemUi>,
	private val section: EarningsRecordDaySectionUi,
) {
	@Composable
	fun LazyItemScope.Content(
		index: Int,
	) {
		val item = items[index]
		// isLastInSection is measured against section.items, not items: with three section items,
		// only index 2 is marked as last.
		RecordRow(
			item = item,
			isLastInSection = index == section.items.lastIndex,
		)
	}

}
