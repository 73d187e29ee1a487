/*
 * Background color spec; type defaults to empty, and the solid color and gradient fields to null
 * when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeKpiBackgroundColorResponse(
    val type: String = "",
    val color: String? = null,
    val gradientStartColor: String? = null,
    val gradientEndColor: String? = null,
    val gradientDirection: String? = null,
)
