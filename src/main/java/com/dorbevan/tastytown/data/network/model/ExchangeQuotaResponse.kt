/*
 * Serializable record of one quota key with its scope, metric, limit, used and remaining counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeQuotaResponse(
    val quotaKey: String,
    val scopeType: String,
    val limit: Long,
    val used: Long,
    val remaining: Long,
    val metric: String,
)
