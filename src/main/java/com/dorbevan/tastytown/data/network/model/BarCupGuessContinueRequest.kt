/*
 * Serializable request body sending a gameNo and the passedRoundNo as an integer.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessContinueRequest(
    val gameNo: String,
    val passedRoundNo: Int,
)
