/*
 * Wraps the cupboard list of CupboardItemResponse entries in one serializable response object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CupboardListResponse(
    val cupboardList: List<CupboardItemResponse>
)
