/*
 * Pairs a food code with a locked flag, serialized by kotlinx.serialization under those property
 * names.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LockFoodRequest(
    val foodCode: String,
    val locked: Boolean,
)
