/*
 * Serializable reply where only applyStatus is required in the JSON; absent fields decode as 0 or
 * an empty string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendNeighborApplyResponse(
    val targetRestId: Long = 0L,
    val applyNo: Long = 0L,
    val applyStatus: String,
    val toast: String = "",
)
