/*
 * Immutable snapshot of the town move screen, holding load and submit flags, move card count, the
 * street list, the current selection and open dialogs, plus derived lookups.
 */
package com.dorbevan.tastytown.ui.townmove.state

import com.dorbevan.tastytown.ui.townmove.contract.TownMoveConfirmDialogUi
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi

data class TownMoveUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val error: String? = null,
    val moveCardCount: Int = 0,
    val moveCardIconUrl: String = "",
    val completedStreetIconUrl: String = "",
    val selectedStreetCode: String = "",
    val streets: List<TownStreetUi> = emptyList(),
    val moveConfirmDialog: TownMoveConfirmDialogUi? = null,
    val cardLackDialogVisible: Boolean = false,
) {
    /**
     * Linear search by code that yields null when nothing matches; if codes repeat, the first
     * match wins.
     */
    val selectedStreet: TownStreetUi?
        get() = streets.firstOrNull { it.streetCode == selectedStreetCode }

    /**
     * Zero and negative counts both read as having no card.
     */
    val hasMoveCard: Boolean
        get() = moveCardCount > 0
}
