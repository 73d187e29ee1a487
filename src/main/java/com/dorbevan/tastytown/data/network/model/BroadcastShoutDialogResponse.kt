/*
 * Serializable shout-dialog state; absent JSON keys decode to their defaults, so a missing
 * canShout reads as false and strings as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastShoutDialogResponse(
    val canShout: Boolean = false,
    val unavailableReasonCode: String = "",
    val unavailableReason: String = "",
    val goldHornGoodsCode: String = "",
    val goldHornCount: Long = 0L,
    val goldHornIconUrl: String = ""
)
