/*
 * Immutable record pairing a step number with its label and image URL.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleWorshipRewardStep(
    val step: Int,
    val label: String,
    val imageUrl: String,
)
