/*
 * Kotlinx-serializable data carrying goods code and name, a quantity, a Long remaining count and
 * an icon URL.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardConsumeResponse(
    val goodsCode: String,
    val goodsName: String,
    val quantity: Int,
    val remainingCount: Long,
    val iconUrl: String,
)
