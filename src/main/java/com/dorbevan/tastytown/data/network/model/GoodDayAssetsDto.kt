/*
 * Kotlinx-serializable holder of three required icon URL strings, none with a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayAssetsDto(
    val cardIconUrl: String,
    val subjectIconUrl: String,
    val rewardIconUrl: String
)
