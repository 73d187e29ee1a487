/*
 * Holds one cupboard entry as decoded from a network response through kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The last five properties have defaults, which decoding uses when their keys are absent from the
 * input.
 */
@Serializable
data class CupboardItemResponse(
    val code: String,
    val foodName: String,
    val amount: Int,
    val category: Int,
    val lockType: Int?,
    val composeType: Int?,
    val decomposeType: Int?,
    val itemType: String,
    val userGoodsId: Long? = null,
    val recycleCoin: Long = 0,
    val recycleTipMessage: String = "",
    val iconUrl: String = "",
    val iconCode: String = ""
)
