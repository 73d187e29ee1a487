/*
 * Shout dialog state: whether shouting is allowed, the reason when not, and the gold horn's code,
 * count and icon.
 */
package com.dorbevan.tastytown.data.repository

data class BroadcastShoutDialogData(
    val canShout: Boolean,
    val unavailableReason: String,
    val goldHornGoodsCode: String,
    val goldHornCount: Long,
    val goldHornIconUrl: String
)
