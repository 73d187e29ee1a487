/*
 * Describes one reward item, with a numeric quantity kept beside its text form and a discarded
 * flag.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CockroachCleanupRewardResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
    val quantityText: String,
    val discarded: Boolean,
)
