/*
 * Serializable send result; each field has a default, so absent JSON keys decode as an empty
 * message and zero count.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastSendResponse(
    val message: BroadcastMessageResponse = BroadcastMessageResponse(),
    val goldHornCount: Long = 0L
)
