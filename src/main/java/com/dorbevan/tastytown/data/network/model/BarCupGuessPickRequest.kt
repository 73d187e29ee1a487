/*
 * Serializable request that carries a game number, a round number and the chosen cup number.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessPickRequest(
    val gameNo: String,
    val roundNo: Int,
    val selectedCupNo: Int
)
