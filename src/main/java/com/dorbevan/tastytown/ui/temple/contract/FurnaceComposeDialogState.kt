/*
 * Holds the furnace compose dialog's text, three pick slots, submitting flag and last result.
 */
package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta

data class FurnaceComposeDialogState(
    val subtitle: String,
    val content: String,
    val warningMessage: String,
    val slots: List<PickCandidateMeta?> = listOf(null, null, null),
    val submitting: Boolean = false,
    val result: FurnaceComposeResultUi? = null,
) {
    private val maxPick: Int = 3
    /**
     * Needs exactly three filled slots, no submission in flight and no result yet.
     */
    val ready: Boolean
        get() = slots.size == maxPick && slots.all { it != null } && !submitting && result == null

    /**
     * Repeat instead needs a result that allows repeating.
     */
    val repeatReady: Boolean
        get() = result?.canRepeat == true && slots.size == maxPick && slots.all { it != null } && !submitting
}
