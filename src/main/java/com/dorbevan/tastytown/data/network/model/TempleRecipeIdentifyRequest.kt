/*
 * Serializable request of a method code and quantity; its private properties are still serialized.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleRecipeIdentifyRequest(
    private val methodCode: String,
    private val quantity: Int
)
