/*
 * Serializable, all-required text fields plus a portrait URL that describe the NPC nested in a bar
 * page.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarNpcResponse(
    val name: String,
    val title: String,
    val portraitUrl: String,
    val tagline: String,
    val footerText: String
)
