/*
 * Serializable progress row for one cuisine; none of the six fields has a default, so decoding
 * fails if any is missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CuisineProgressItemResponse(
    val sortOrder: Int,
    val streetCode: String,
    val cuisineName: String,
    val learnedCount: Int,
    val unlearnedCount: Int,
    val goldCount: Int
)
