/*
 * Carries a decoded scratch-card page: display texts, base image with its size, and nested consume
 * and renderer objects.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so each key must appear in the JSON.
 */
@Serializable
data class ScratchCardPageResponse(
    val cardCode: String,
    val configVersion: Int,
    val batchStatus: String,
    val cardName: String,
    val subtitle: String,
    val pageFooterText: String,
    val actionText: String,
    val repeatActionText: String,
    val incompleteHintText: String,
    val baseImageUrl: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val consume: ScratchCardConsumeResponse,
    val renderer: ScratchCardRendererResponse,
)
