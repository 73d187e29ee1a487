package com.dorbevan.tastytown.ui.goodday.sections

/**
 * Private to this file, so only code here creates particles.
 */
private data class RewardParticle(
    val angle: Float,
    val distance: Float,
    val radius: Float,
    val delay: Float,
)
