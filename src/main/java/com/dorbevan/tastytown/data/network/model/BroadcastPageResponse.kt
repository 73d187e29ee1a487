/*
 * Decodes a broadcast page through kotlinx.serialization; every property has a default, so absent
 * keys become null, empty lists or zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastPageResponse(
    val pinnedMessage: BroadcastMessageResponse? = null,
    val systemTabMessages: List<BroadcastMessageResponse> = emptyList(),
    val townTabMessages: List<BroadcastMessageResponse> = emptyList(),
    val latestTownMessageId: Long? = null,
    private val goldHornCount: Long = 0,
)
