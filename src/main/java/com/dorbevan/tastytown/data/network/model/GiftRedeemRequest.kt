/*
 * Carries the single gift code sent for redemption, encoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftRedeemRequest(
    val code: String,
)
