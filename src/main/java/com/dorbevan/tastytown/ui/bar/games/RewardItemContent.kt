/*
 * Draws the reward at a lazy-list index as a RewardChip, and every item gets the same muted flag.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.bar.state.CupGuessRewardUi

class RewardItemContent(
    private val items: List<CupGuessRewardUi>,
    private val muted: Boolean,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must be in range for this same items list, or the lookup throws
        // IndexOutOfBoundsException.
        val ui = items[index]
        RewardChip(ui = ui, muted = muted)
    }
}
