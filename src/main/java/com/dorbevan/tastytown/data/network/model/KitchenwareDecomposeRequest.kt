/*
 * Serializable request body carrying a private id, plus confirmText, which is empty unless given.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareDecomposeRequest(
    private val id: Long,
    private val confirmText: String = "",
)
