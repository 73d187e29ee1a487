/*
 * Returns a null content type for every index after reading its item, which throws when the index
 * is out of range.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi

internal class ItemTypeFunction(
    private val items: List<CookingContestHistoryIssueUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        return null
    }
}
