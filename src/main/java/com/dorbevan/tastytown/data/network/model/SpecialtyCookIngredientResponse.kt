/*
 * Serializable holder for one ingredient's codes, name, per-batch need, owned count, level and
 * icon URL.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields absent from decoded input take these defaults; needPerBatch defaults to 1, not 0.
 */
@Serializable
data class SpecialtyCookIngredientResponse(
    val materialType: String = "",
    val materialCode: String = "",
    val name: String = "",
    val needPerBatch: Int = 1,
    val ownedCount: Int = 0,
    val foodLevel: Int = 0,
    val iconUrl: String = ""
)
