/*
 * Splits a kitchenware page's buff rows into cooking and restaurant lists.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Each list decodes to empty when its key is absent.
 */
@Serializable
data class KitchenwarePageIncomeDto(
    val cooking: List<KitchenwarePageBuffRowDto> = emptyList(),
    val restaurant: List<KitchenwarePageBuffRowDto> = emptyList(),
)
