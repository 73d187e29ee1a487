/*
 * Serializable darts trophy data: name, image, effect text, expiry as text and the seconds
 * remaining.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarDartsTrophyResponse(
    val name: String,
    val imageUrl: String,
    val effectText: String,
    val expireAt: String,
    val remainingSeconds: Long
)
