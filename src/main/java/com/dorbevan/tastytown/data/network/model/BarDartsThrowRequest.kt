/*
 * Body for a throw request; only gameNo is optional, defaulting to null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarDartsThrowRequest(
    private val gameNo: String? = null,
    private val roundNo: Int,
    private val playerAimArea: String,
)
