/*
 * Request body listing the apply numbers to accept together.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendNotificationAcceptAllRequest(
    private val applyNos: List<Long>
)
