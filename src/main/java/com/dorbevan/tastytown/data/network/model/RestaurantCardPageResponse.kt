/*
 * Bundles the global, specialty and card profile responses into one serializable page payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the three fields is missing.
 */
@Serializable
data class RestaurantCardPageResponse(
    val global: GlobalProfileResponse,
    val specialty: SpecialtyProfileResponse,
    val card: RestaurantCardProfileResponse,
)
