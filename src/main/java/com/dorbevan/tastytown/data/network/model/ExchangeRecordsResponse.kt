/*
 * Serializable wrapper for exchange records; records has no default, so decoding needs it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeRecordsResponse(
    val records: List<ExchangeRecordResponse>,
)
