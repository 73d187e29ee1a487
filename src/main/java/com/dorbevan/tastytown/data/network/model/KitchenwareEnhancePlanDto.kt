/*
 * Serializable pairing of an enhancement's cost and expected result; either field missing from the
 * JSON falls back to its default object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhancePlanDto(
    val cost: KitchenwareEnhanceCostDto = KitchenwareEnhanceCostDto(),
    val expect: KitchenwareEnhanceExpectDto = KitchenwareEnhanceExpectDto()
)
