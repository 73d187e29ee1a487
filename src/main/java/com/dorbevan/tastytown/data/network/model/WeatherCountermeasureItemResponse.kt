/*
 * Holds one decoded countermeasure entry with its labels, description, owned count and tone.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Missing iconUrl, goodsCode or hintLabel take defaults; any other missing field makes decoding
 * throw.
 */
@Serializable
data class WeatherCountermeasureItemResponse(
    val iconUrl: String = "",
    val goodsCode: String = "",
    val name: String,
    val kindLabel: String,
    val metaLabel: String,
    val detailDescription: String,
    val hintLabel: String? = null,
    val ownedCount: Int,
    val actionLabel: String,
    val tone: String,
)
