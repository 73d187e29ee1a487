/*
 * Request body carrying one food code; kotlinx.serialization still encodes the private constructor
 * property.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodComposeRequest(
    private val foodCode: String
)
