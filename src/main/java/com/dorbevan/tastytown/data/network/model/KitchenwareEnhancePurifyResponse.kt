/*
 * Reply to a purify request carrying enhancement info and a toast text, each defaulting when
 * absent from the JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhancePurifyResponse(
    val info: KitchenwareEnhanceInfoResponse = KitchenwareEnhanceInfoResponse(),
    val toast: String = ""
)
