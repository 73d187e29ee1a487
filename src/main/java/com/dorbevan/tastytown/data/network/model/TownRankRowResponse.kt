/*
 * Carries one decoded ranking row; each field has a default, so input lacking that key decodes to
 * zero or an empty string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownRankRowResponse(
    val rankNo: Int = 0,
    val restId: Long = 0,
    val userName: String = "",
    val firstMedalIconUrl: String = "",
    val rankIconUrl: String = "",
    val scoreValue: Long = 0,
    val displayValue: Long = 0,
)
