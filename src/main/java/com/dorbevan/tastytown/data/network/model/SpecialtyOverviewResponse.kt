/*
 * Models a decoded response with learn, seek and cook sections, the first two sharing one type.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * With defaults on every property, kotlinx.serialization default-constructs any section missing
 * from the input.
 */
@Serializable
data class SpecialtyOverviewResponse(
    val learn: SpecialtyProgressOverviewResponse = SpecialtyProgressOverviewResponse(),
    val seek: SpecialtyProgressOverviewResponse = SpecialtyProgressOverviewResponse(),
    val cook: SpecialtyCookOverviewResponse = SpecialtyCookOverviewResponse(),
)
