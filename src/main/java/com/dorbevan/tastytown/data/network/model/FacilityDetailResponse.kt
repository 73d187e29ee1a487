/*
 * Serializable facility detail where every field has a default, so missing keys decode to zero,
 * empty text, a null expireAt or a false expired.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FacilityDetailResponse(
    val facilityId: Long = 0L,
    val facilityName: String = "",
    val facilityType: String = "",
    val imageUrl: String = "",
    val expireAt: String? = null,
    val description: String = "",
    val expired: Boolean = false,
)
