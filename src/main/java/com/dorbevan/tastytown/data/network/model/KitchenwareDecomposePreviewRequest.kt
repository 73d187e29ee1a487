/*
 * Serializable request payload carrying a single Long id.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No default on id, so decoding fails when it is missing.
 */
@Serializable
data class KitchenwareDecomposePreviewRequest(
    val id: Long
)
