/*
 * Decodes the friend-detail floors reply; with kotlinx.serialization, a missing floors field
 * becomes an empty list and a missing whiteMeal a default-constructed value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailFloorsResponse(
    val floors: List<FriendDetailFloorResponse> = emptyList(),
    val whiteMeal: FriendDetailWhiteMealResponse = FriendDetailWhiteMealResponse(),
)
