/*
 * Serializable request pairing an id with slotNo; neither has a default, so decoding requires both
 * fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareUninstallGemRequest(
    private val id: Long,
    private val slotNo: Int,
)
