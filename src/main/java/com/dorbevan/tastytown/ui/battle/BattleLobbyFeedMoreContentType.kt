/*
 * Turns an item-based content-type function into an index-based one over a fixed feed list.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

// 按下标取出条目，再交给 contentType 计算该条目的内容类型。
internal class BattleLobbyFeedMoreContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<BattleLobbyFeedItemUi>,
) : (Int) -> Any? {
    /**
     * An index outside 0 until items.size throws IndexOutOfBoundsException before contentType
     * runs.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
