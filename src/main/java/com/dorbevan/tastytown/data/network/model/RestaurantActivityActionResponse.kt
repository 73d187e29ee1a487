/*
 * Holds a decoded activity action: a type plus two ids that stay null when the payload omits them.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantActivityActionResponse(
    val type: String = "",
    val targetRestId: Long? = null,
    val recordId: Long? = null,
)
