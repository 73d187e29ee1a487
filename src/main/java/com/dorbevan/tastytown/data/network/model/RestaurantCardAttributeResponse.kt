/*
 * Serializable single card attribute with numeric totals and an allocation flag; absent fields
 * decode to defaults such as zero or false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantCardAttributeResponse(
    val key: String = "",
    val label: String = "",
    val total: Int = 0,
    val kitchenwareBonus: Int = 0,
    val allocatable: Boolean = false,
)
