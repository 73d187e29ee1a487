/*
 * Carries a code, label and Boolean all flag, serialized with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalFilterOptionResponse(
    val code: String,
    val label: String,
    val all: Boolean
)
