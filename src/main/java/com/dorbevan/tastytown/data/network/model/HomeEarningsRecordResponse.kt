/*
 * Wraps a dated list of earnings records; absent fields decode as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeEarningsRecordResponse(
    private val date: String = "",
    val items: List<HomeEarningsRecordItemResponse> = emptyList()
)
