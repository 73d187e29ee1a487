/*
 * Holds an attribute's code, name, value and bonus, and each field must be present when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleLowerTowerNpcAttributeResponse(
    val attributeCode: String,
    val name: String,
    val value: Int,
    val bonus: Int,
)
