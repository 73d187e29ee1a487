/*
 * Wraps the current dish, which decodes to a default instance when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookActiveDialogResponse(
    val currentDish: SpecialtyCookOccupiedDishResponse = SpecialtyCookOccupiedDishResponse()
)
