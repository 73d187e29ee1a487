package com.dorbevan.tastytown.ui.goodday.sections

import androidx.compose.ui.graphics.Path

/**
 * Private to this file; each layer carries its own start delay.
 */
private data class RewardBloomLayer(
    val outline: Path,
    val radius: Float,
    val opacity: Float,
    val rotation: Float,
    val delay: Float,
)
