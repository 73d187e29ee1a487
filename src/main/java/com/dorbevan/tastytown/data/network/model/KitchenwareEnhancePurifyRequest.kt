/*
 * Request body naming the kitchenware to purify by its numeric id, which has no default and is
 * required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhancePurifyRequest(
    val id: Long
)
