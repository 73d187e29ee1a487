/*
 * Dialog state pairing a target item with the user's own candidates, whose selection decides
 * whether confirming is allowed.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

data class FriendSwapDialogState(
    val target: CupboardItem,
    val ownCandidates: List<CupboardItem>,
    val selectedOwnId: String?
) {
    /**
     * Computed when the object is built, including through copy(); a null or unmatched id gives
     * null.
     */
    val selectedOwn: CupboardItem? = ownCandidates.firstOrNull { it.id == selectedOwnId }
    /**
     * Confirm needs a selected item whose lockType is not 2 and whose count is at least 2; with no
     * selection it is false.
     */
    val canConfirm: Boolean = selectedOwn?.let { it.lockType != 2 && it.count >= 2 } ?: false
}
