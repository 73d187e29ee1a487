/*
 * Request body carrying a single id; kotlinx.serialization still encodes the private property.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEquipRequest(private val id: Long)
