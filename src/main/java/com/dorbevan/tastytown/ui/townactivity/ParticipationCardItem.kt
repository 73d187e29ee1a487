/*
 * Draws the lazy-list row at an index as a numbered participation card.
 */
package com.dorbevan.tastytown.ui.townactivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityParticipationMethod
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityParticipationCard

private class ParticipationCardItem(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each item must be a TownActivityParticipationMethod, or the cast throws.
        val method = items[index] as TownActivityParticipationMethod
        // Numbering starts at 1: index 0 shows card 1.
        TownActivityParticipationCard(
            number = index + 1,
            method = method,
        )
    }
}
