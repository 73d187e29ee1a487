/*
 * Request payload that kotlinx.serialization encodes as a single field, id.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwarePunchRequest(private val id: Long)
