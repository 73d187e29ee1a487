/*
 * Serializable response in which every field has a default of an empty string or null, so decoding
 * still succeeds when a key is absent; mode and message sit alongside optional dish, dialog and
 * detail payloads.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookExecuteResponse(

    val mode: String = "",

    val message: String = "",

    val currentDish: SpecialtyCookOccupiedDishResponse? = null,

    val resultDialog: SpecialtyCookResultDialogResponse? = null,

    val activeDish: SpecialtyCookOccupiedDishResponse? = null,

    val cookDetail: SpecialtyCookDetailResponse? = null,
)
