/*
 * Serializable holder of one Long, targetRestId, which has no default, so decoding input that
 * lacks it fails.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailWhiteMealRequest(
    val targetRestId: Long,
)
