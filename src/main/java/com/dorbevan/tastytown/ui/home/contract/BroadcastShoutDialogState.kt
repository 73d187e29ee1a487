/*
 * Immutable state for the broadcast shout dialog; by default it starts loading, so editing and
 * submitting stay locked until a load result arrives.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.home.util.BroadcastText

data class BroadcastShoutDialogState(
    val origin: BroadcastShoutDialogOrigin = BroadcastShoutDialogOrigin.Home,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val canShout: Boolean = false,
    val unavailableReason: String = "",
    val goldHornGoodsCode: String = "",
    val goldHornCount: Long = 0L,
    val goldHornIconUrl: String = "",
    val loadErrorMessage: String = "",
    val draftPlainText: String = "",
) {
    /**
     * Counted with BroadcastText.length, not the raw string length.
     */
    val contentLength: Int
        get() = BroadcastText.length(draftPlainText)

    /**
     * Requires loading finished, no load error, and shouting allowed.
     */
    val canEdit: Boolean
        get() = !isLoading && loadErrorMessage.isEmpty() && canShout

    /**
     * Also needs no submit in flight, at least one gold horn, and non-blank text.
     */
    val canSubmit: Boolean
        get() = canEdit && !isSubmitting && goldHornCount > 0L && draftPlainText.isNotBlank()
}
