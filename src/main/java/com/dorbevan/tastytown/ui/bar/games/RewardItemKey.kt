/*
 * Turns an (index, reward) key function into the index-only key lambda a lazy list takes by
 * looking up each reward in items.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.state.CupGuessRewardUi

class RewardItemKey(
    private val key: (Int, CupGuessRewardUi) -> Any,
    private val items: List<CupGuessRewardUi>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
