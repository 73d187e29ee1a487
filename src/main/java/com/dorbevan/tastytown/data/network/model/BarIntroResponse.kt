/*
 * Serializable title and subtitle pair that a bar page response nests as its intro.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarIntroResponse(
    val title: String,
    val subtitle: String
)
