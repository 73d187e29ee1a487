/*
 * Kotlinx-serializable data pairing a card code with an integer config version.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardDrawRequest(
    val cardCode: String,
    val configVersion: Int,
)
