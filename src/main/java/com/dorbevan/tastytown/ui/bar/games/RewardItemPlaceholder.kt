/*
 * Returns null for every index, but still reads items[index], so an index out of range throws.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.state.CupGuessRewardUi

class RewardItemPlaceholder(
    private val items: List<CupGuessRewardUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
