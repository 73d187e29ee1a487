/*
 * Describes the payload of a specialty-cooking result dialog, decoded with kotlinx.serialization
 * and nesting a result row and a town record.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks fields still decodes. The private recipeCode is
 * still part of the serialized form.
 */
@Serializable
data class SpecialtyCookResultDialogResponse private constructor(
    val recipeId: Long = 0,
    private val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val successBadgeText: String = "",
    val qualityBadgeText: String = "",
    val line1: String = "",
    val line2: String = "",
    val result: SpecialtyCookResultRowResponse = SpecialtyCookResultRowResponse(),
    val record: SpecialtyCookTownRecordResponse = SpecialtyCookTownRecordResponse(),
    val townRecordBroken: Boolean = false,
    val newRecordIconUrl: String = ""
)
