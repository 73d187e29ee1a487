/*
 * Serializable body that carries the list of gift config ids to claim together.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftClaimAllRequest(
    val configIds: List<Long>,
)
