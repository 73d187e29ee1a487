/*
 * Decodes a reward list with its info title and text; any missing field decodes as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestProgressRewardListResponse(
    val infoTitle: String = "",
    val infoContent: String = "",
    val rewards: List<RestProgressRewardResponse> = emptyList()
)
