/*
 * Serializable entry state: visibility flag, title, status text and claimable count.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayEntryDto(
    val visible: Boolean,
    val title: String,
    val statusText: String,
    val claimableCount: Int
)
