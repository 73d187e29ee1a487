/*
 * Decodes one entry of a ranking page, with its rank and earned total held as Long.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRankingRowResponse(
    val rankNo: Long,
    val restId: Long,
    val userName: String,
    val firstMedalIconUrl: String,
    val totalEarned: Long
)
