/*
 * Serializable payload of two icon URLs, both required since neither has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AssociationGiftRedeemResponse(
    val iconUrl: String,
    val voucherIconUrl: String,
)
