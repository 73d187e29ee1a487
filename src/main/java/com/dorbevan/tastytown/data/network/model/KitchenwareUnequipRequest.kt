/*
 * Serializable request body with one id, kept private but still encoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareUnequipRequest(
    private val id: Long,
)
