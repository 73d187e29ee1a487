/*
 * Pairs each enhancement cost with its ok flag; absent JSON keys decode as zero needed and true.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhanceCostDto(
    val goldNeed: Long = 0L,
    val chefSealNeed: Int = 0,
    val purifyRuneNeed: Int = 0,
    val goldOk: Boolean = true,
    val chefSealOk: Boolean = true,
    val purifyRuneOk: Boolean = true,
)
