/*
 * Builds a per-index key by passing each index and its item to key.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi

internal class ItemKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<CookingContestHistoryIssueUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
