/*
 * Immutable dialog state that pairs an offer with busy and refresh flags.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class NpcExchangeDialogState(
    val offer: NpcExchangeOffer,
    val busy: Boolean,
    val needsRefresh: Boolean,
    val showNpcPlaceholder: Boolean = true,
) {
    /**
     * Busy always blocks confirming; otherwise needsRefresh true allows it even when
     * offer.canExchange is false.
     */
    val canConfirm: Boolean
        get() = !busy && (needsRefresh || offer.canExchange)
}
