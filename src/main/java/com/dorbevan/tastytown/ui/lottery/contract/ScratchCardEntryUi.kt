/*
 * Immutable holder for a scratch-card entry's code, names, icon URL and batch status, all strings.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class ScratchCardEntryUi(
    val cardCode: String,
    val cardName: String,
    val subtitle: String,
    val entryIconUrl: String,
    val batchStatus: String,
)
