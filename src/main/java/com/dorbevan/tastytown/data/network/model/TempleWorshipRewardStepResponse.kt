/*
 * Serializable data holding one reward step's number, label and image URL.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleWorshipRewardStepResponse(
    val step: Int,
    val label: String,
    val imageUrl: String,
)
