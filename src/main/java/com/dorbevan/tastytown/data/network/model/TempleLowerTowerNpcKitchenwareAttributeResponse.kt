/*
 * Holds an attribute's code, name and value, with no bonus, and all three fields are required when
 * decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleLowerTowerNpcKitchenwareAttributeResponse(
    val attributeCode: String,
    val name: String,
    val value: Int,
)
