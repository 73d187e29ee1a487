/*
 * Serializable response holding a toast string that is empty when absent; its constructor is
 * private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareDecomposeResponse private constructor(
    val toast: String = "",
)
