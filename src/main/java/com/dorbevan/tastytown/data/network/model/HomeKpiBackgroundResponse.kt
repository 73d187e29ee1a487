/*
 * Background spec; renderType defaults to NONE, the image URL and color to null, and the content
 * color to empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeKpiBackgroundResponse(
    val renderType: String = "NONE",
    val imageUrl: String? = null,
    val backgroundColor: HomeKpiBackgroundColorResponse? = null,
    val contentColor: String = "",
)
