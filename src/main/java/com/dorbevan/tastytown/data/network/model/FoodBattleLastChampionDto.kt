/*
 * Serializable last-champion record; championRestId may be absent from the payload and then
 * decodes as null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleLastChampionDto(
    val championName: String,
    val formationText: String,
    val championRestId: Long? = null,
)
