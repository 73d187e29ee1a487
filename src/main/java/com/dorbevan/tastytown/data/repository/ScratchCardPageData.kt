/*
 * Gathers a card page's values under its code and version: display texts, a base image URL with
 * integer width and height, the consume item and renderer settings.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardPageData(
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
    val consume: ScratchCardConsumeData,
    val renderer: ScratchCardRendererData
)
