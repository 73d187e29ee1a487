/*
 * Refine result data: a type, text, an attempt nonce and two celebration flags.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineResultUi(
    val type: GemRefineResultType,
    val text: String,
    val attemptNonce: Long,
    val celebrateQualityUpgrade: Boolean,
    val celebrateMaxQuality: Boolean,
)
